/*
 * Page-change callback: moves the menu's page indicator if the menu still exists, and stores the
 * page number in FullscreenSettings.windowFlags.
 */
package app.browser.menu

import java.lang.ref.WeakReference

class PageChangeHandler(private val pageRef: WeakReference<BrowserMenu>) : (Number) -> Unit {
    override fun invoke(value: Number) {
        val intValue = value.toInt()
        pageRef.get()?.pageIndicator?.setCurrentPage(intValue)
        FullscreenSettings.windowFlags = intValue
    }
}
