/*
 * Stores a captured bitmap as the tab's favicon, then posts a screenshot event carrying the tab id
 * on the app event bus.
 */
package alook.browser

import android.graphics.Bitmap
import app.ui.util.AppContext
import com.torbelix.xwalk.refactor.XWalkGetBitmapCallback
import app.browser.menu.TabScreenshotEvent as EntryKey
import java.lang.ref.WeakReference
import tabs.BrowserTab as Tab

class BitmapCaptureCallback(
    private val tabRef: WeakReference<Tab>,
    private val persist: Boolean
) : XWalkGetBitmapCallback() {
    override fun onFinishGetBitmap(bitmap: Bitmap?, responseIndex: Int) {
        // The tab is held weakly, so a pending capture does not keep it alive. A collected tab or
        // a null bitmap ends the call with nothing saved or posted.
        val tab = tabRef.get() ?: return
        bitmap ?: return
        tab.saveFavicon(bitmap, persist)
        AppContext.eventBus().post(EntryKey(tab.tabId))
    }
}
