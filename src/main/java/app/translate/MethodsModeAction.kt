/*
 * Switches the translation popup into Methods mode, then refreshes it so the new mode is shown.
 */
package app.translate

import kotlin.jvm.functions.Function0

class MethodsModeAction(
    private val state: TranslationPopup,
) : Function0<Unit> {
    override fun invoke() {
        state.mode = TranslationPopup.TranslateMode.Methods
        state.refresh()
    }
}
