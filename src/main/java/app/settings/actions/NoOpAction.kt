package app.settings.actions

import kotlin.jvm.functions.Function0

/**
 * Shared singleton for callbacks that must be given but should do nothing.
 */
object NoOpAction : Function0<Unit> {
    override fun invoke() = Unit
}
