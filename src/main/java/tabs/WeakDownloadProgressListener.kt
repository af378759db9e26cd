/*
 * Scroll callback that relays each scroll to a weakly held tab's listener, without keeping the tab
 * alive.
 */
package tabs

import app.bridge.ScrollCallback
import java.lang.ref.WeakReference

class WeakDownloadProgressListener(
    val downloadRef: WeakReference<BrowserTab>
) : ScrollCallback() {
    override fun onScroll(x: Int, y: Int, fromUser: Boolean) {
        val tab = downloadRef.get() ?: return
        tab.tabListener?.onScrollChanged(tab, x, y, fromUser)
    }
}
