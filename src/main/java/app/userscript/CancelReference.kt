/*
 * Adapts a controller into a no-argument function that cancels it when invoked.
 */
package app.userscript

class CancelReference(
    private val target: UserscriptInstallController
) : () -> Unit {
    override operator fun invoke() {
        target.cancel()
    }
}
