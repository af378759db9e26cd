/*
 * A zero-argument callback whose invoke does nothing at all.
 */
package app.settings.actions

import kotlin.jvm.functions.Function0

internal object NoOpAction : Function0<Unit> {
    override fun invoke() {}
}
