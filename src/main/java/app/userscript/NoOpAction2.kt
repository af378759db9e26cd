/*
 * Function object that does nothing when called and returns Unit.
 */
package app.userscript

internal object NoOpAction2 : () -> Unit {
    override fun invoke() = Unit
}
