/*
 * Wraps a UserscriptInstallController so that calling this no-argument function cancels it.
 */
package app.userscript

class CancelFunction(
    private val cancellable: UserscriptInstallController
) : () -> Unit {
    override fun invoke() = cancellable.cancel()
}
