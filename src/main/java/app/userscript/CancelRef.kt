/*
 * Wraps an install controller so its cancel step can be passed as a plain function.
 */
package app.userscript

/**
 * Bound reference to [UserScriptInstallController.cancel].
 */
class CancelRef(private val installer: UserScriptInstallController) : () -> Unit {
    override fun invoke() { installer.cancel() }
}
