package app.browser.menu

import alook.browser.AppUtils
import android.view.View
import java.lang.ref.WeakReference

// The main menu's header and footer buttons. Each holds the menu only weakly.

/** The shield: the site's settings (action 19). */
class ShieldClickListener(ref: WeakReference<BrowserMenu>) : View.OnClickListener by ClearOrActionClickListener(0, ref)

/** The header's "more" button closes the menu. */
class MoreClickListener(ref: WeakReference<BrowserMenu>) : View.OnClickListener by DismissOrRefreshClickListener(0, ref)

/** Share the page (action 7). */
class ShareClickListener(ref: WeakReference<BrowserMenu>) : View.OnClickListener by WeakOption7ClickListener(ref)

/** Quit the app (action 21). */
class QuitClickListener(kind: Int, ref: WeakReference<BrowserMenu>) : View.OnClickListener by WeakOption21ClickListener(ref)

/** The title ("search or enter address"): closes the menu and opens the search screen. */
class TitleClickListener(private val ref: WeakReference<BrowserMenu>) : View.OnClickListener {
    override fun onClick(v: View) {
        val menu = ref.get() ?: return
        menu.dismiss()
        AppUtils.mainActivity?.showSearchFragment(null)
    }
}

/** Posted on the app's event bus when the page's title changes; an open menu shows the new one. */
class FileListener

/** After the ad-block item chosen during the tour: the tour comes back. */
typealias AdBlockTourAction = ClearCacheAction
