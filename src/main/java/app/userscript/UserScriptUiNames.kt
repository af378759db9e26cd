package app.userscript

// The install and menu classes of this package under the other names their callers use.

typealias UserScriptInstallController = UserscriptInstallController
typealias BottomSheetDialog = UserScriptDialog
typealias ScopeProgressCallback = ScriptValidationCallback
typealias ScriptDialogDismissListener = DismissListener2
typealias ScriptEnabledListener = CheckedChangeListener
