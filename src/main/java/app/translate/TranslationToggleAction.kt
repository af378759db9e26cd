/*
 * Saves a per-site translation setting through a Realm transaction, keyed by the popup's site
 * host. When translation is being enabled and the translator is not running, it also starts
 * translation.
 */
package app.translate

import alook.browser.AppContext
import kotlin.jvm.functions.Function1

class TranslationToggleAction(
    private val translator: PageTranslator,
    private val state: TranslationPopup,
) : Function1<Boolean, Unit> {
    override fun invoke(enabled: Boolean) {
        val host = state.siteHost
        val existingRule = app.data.findSiteConfig(host)
        // Enabling always writes a rule, while disabling writes only when the site already has
        // one.
        if (existingRule != null || enabled) {
            AppContext.getDefaultRealm().executeTransaction(
                SiteActionTransaction(
                    existingRule,
                    enabled,
                    host,
                    host,
                ),
            )
        }
        if (enabled && !translator.running) {
            translator.enableTranslation(enabled = false)
        }
    }
}
