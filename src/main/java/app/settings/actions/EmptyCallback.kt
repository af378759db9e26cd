/*
 * A no-argument callback that does nothing, for callers that need one.
 */
package app.settings.actions

object EmptyCallback : Function0<Unit> {
    override fun invoke() {}
}
