/*
 * Saves the checkbox state as the page translation mode, "immersive" when checked and "replace"
 * otherwise, then reloads the translator's site mode.
 */
package app.translate

import alook.browser.Globals

class ImmersiveModeListener(val manager: PageTranslator) : (Boolean) -> Unit {

    override fun invoke(checked: Boolean) {
        val mode = if (checked) "immersive" else "replace"
        Globals.preferences()
            .edit()
            .putString("pageTranslationMode", mode)
            .apply()
        this.manager.reloadSiteMode()
    }

}
