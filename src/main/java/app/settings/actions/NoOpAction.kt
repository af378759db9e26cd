package app.settings.actions


/**
 * Shared singleton for callbacks that must be given but should do nothing.
 */
object NoOpAction : Function0<Unit> {
    override fun invoke() = Unit
}
