/*
 * Unpins the page translator, stops it, refreshes its UI and then dismisses every popup, in that
 * order.
 */
package app.translate

import kotlin.jvm.functions.Function0

class ResumeTranslationAction(
    private val translator: PageTranslator,
    private val state: TranslationPopup,
) : Function0<Unit> {
    override fun invoke() {
        translator.pinned = false
        translator.stop()
        translator.refreshUi()
        state.dismissAll()
    }
}
