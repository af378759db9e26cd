package alook.browser

// The storage and overlay permission dialogs' buttons under the names BaseBrowserActivity uses.
typealias PermissionConfirmListener = StoragePermissionRequest
typealias PermissionDenyListener = DialogClickListener
typealias PermissionCancelListener = DialogRetryListener
typealias StorageSettingAlert = ConfirmAlertAction
typealias OverlayPermissionAlert = OverlayPermissionAlertAction
