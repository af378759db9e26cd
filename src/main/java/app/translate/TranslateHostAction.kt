/*
 * Runs a SiteModeTransaction on the default realm when the site has a config or a fallback host is
 * given. It then reloads the translator's site mode and fires the callback. Without a translator
 * it dismisses the popup; otherwise it returns to the translation view.
 */
package app.translate

import alook.browser.Globals

class TranslateHostAction(val owner: TranslationPopup, val fallbackHost: String?) : () -> Unit {
    override fun invoke() {
        val host = owner.siteHost
        val curTemp = app.data.findSiteConfig(host)
        if (curTemp != null || fallbackHost != null) {
            Globals.getDefaultRealm().executeTransaction(SiteModeTransaction(curTemp, fallbackHost, host, host))
        }
        owner.pageTranslator?.reloadSiteMode()
        owner.callback?.invoke()
        if (owner.pageTranslator == null) {
            owner.dismissAll()
        } else {
            owner.mode = TranslationPopup.TranslateMode.Translation
            owner.refresh()
        }
    }
}
