/*
 * Pairs an optional name with a weak reference to a tab, so the tab is not kept alive.
 */
package alook.browser

import tabs.BrowserTab
import java.lang.ref.WeakReference

class TabReference(
    tab: BrowserTab,
    val name: String?
) {
    val tabRef = WeakReference(tab)
}
