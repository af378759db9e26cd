package app.browser.menu

import alook.browser.UrlUtils
import app.translate.PageTranslator
import tabs.BrowserTab

// The tab's members under the names the main menu uses.

/** The address shown for the tab: its original URL in display form ("" for internal pages). */
val BrowserTab.displayUrl: String get() = UrlUtils.displayUrl(originalUrl())

val BrowserTab.currentUrl: String get() = currentUrl()

/** The tab's translation session. */
val BrowserTab.session: PageTranslator get() = tabSession

/** Translation is switched on for the tab. */
val PageTranslator.themeColorEnabled: Boolean get() = enabled

/** The page has reported frames that can be translated. */
val PageTranslator.translatable: Boolean get() = frames.isNotEmpty()

/** The tab's URL as its tray card shows it ("" for internal pages). */
val BrowserTab.homeUrl: String get() = originalUrl()
