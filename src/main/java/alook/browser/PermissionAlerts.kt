package alook.browser
// The storage and overlay permission dialogs' buttons under the names BaseBrowserActivity uses.
typealias PermissionConfirmListener = StoragePermissionRequest
typealias PermissionDenyListener = DialogClickListener
typealias PermissionCancelListener = DialogRetryListener
typealias StorageSettingAlert = ConfirmAlertAction
typealias OverlayPermissionAlert = OverlayPermissionAlertAction
// The alerts' buttons that only close the dialog.
typealias NoActionDialogListener = NoOpDialogListener
/** Dismisses the progress and opens the copied file, on the UI thread. */
typealias SaveImageCallbackRunnable = DeferredFileMove
