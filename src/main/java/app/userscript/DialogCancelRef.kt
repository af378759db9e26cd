/*
 * Lets the install controller's cancel be stored as a no-argument callback.
 */
package app.userscript

/**
 * Bound reference to [UserScriptInstallController.cancel].
 */
class DialogCancelRef(private val importer: UserScriptInstallController) : () -> Unit {
    override fun invoke() { importer.cancel() }
}
