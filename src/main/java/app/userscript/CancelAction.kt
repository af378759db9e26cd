package app.userscript

/** Bound reference to the controller's cancel(). */
class CancelAction(private val controller: UserScriptInstallController) : () -> Unit { override fun invoke() { controller.cancel() } }
