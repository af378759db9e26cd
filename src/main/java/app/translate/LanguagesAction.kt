/*
 * Switches the popup to its language list and redraws it.
 */
package app.translate

class LanguagesAction(val owner: TranslationPopup) : () -> Unit {
    override fun invoke() {
        owner.mode = TranslationPopup.TranslateMode.Languages
        owner.refresh()
    }
}
