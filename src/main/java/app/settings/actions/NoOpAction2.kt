/*
 * Singleton zero-argument callback whose invoke returns Unit without side effects.
 */
package app.settings.actions

object NoOpAction2 : Function0<Unit> {
    override fun invoke() {
    }
}
