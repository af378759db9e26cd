/*
 * Cancels the wrapped install controller whenever it is invoked as a no-argument function.
 */
package app.userscript

internal class CancelAction2(private val controller: UserscriptInstallController) : () -> Unit {
    override fun invoke() {
        controller.cancel()
    }
}
