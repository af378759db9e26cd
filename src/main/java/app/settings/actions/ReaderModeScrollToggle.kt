/*
 * Applies the reader-mode touch-scroll switch: it updates the in-memory setting and the stored
 * preference, then tells every tab in TabManager.tabs to reapply it.
 */
package app.settings.actions

import alook.browser.AppUtils
import tabs.TabManager

/** Toggles touch scrolling in reader mode. */
object ReaderModeScrollToggle : (Boolean) -> Unit {

    override fun invoke(newValue: Boolean) {
        BrowserPrefs.readerModeTouchScroll = newValue
        AppUtils.putBoolean("isEnableReaderModeTouchScroll", newValue)
        TabManager.tabs.forEach { tab -> tab.setTouchToScroll() }
    }
}
