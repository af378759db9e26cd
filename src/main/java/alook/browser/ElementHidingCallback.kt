package alook.browser

import android.webkit.ValueCallback
import android.widget.RelativeLayout
import com.torbelix.xwalk.refactor.f_2
import app.ui.ElementHidingMenu
import org.jetbrains.anko.dip

class ElementHidingCallback(
    private val activity: BrowserActivity,
    private val webView: f_2
) : ValueCallback<String> {
    /** The open menu's own requests (select next, parent, ...): their result is the new path. */
    constructor(menu: ElementHidingMenu) : this(menu.context as BrowserActivity, menu.webView) {
        this.menu = menu
    }

    private var menu: ElementHidingMenu? = null

    /**
     * A null or unquotable result becomes an empty path instead of failing.
     */
    override fun onReceiveValue(value: String?) {
        // A menu's result that comes after the menu closed (its confirm closes it) opens none.
        if (menu != null && menu !== this.activity.activeFeature) return
        val url = UrlUtils.unquote(value) ?: ""
        val dimens = this.activity.dip(178)
        // The menu is built and attached only once. Later results only update the path of the
        // existing feature.
        if (this.activity.activeFeature == null) {
            val menu = ElementHidingMenu(this.activity, this.webView, url)
            menu.elementHidingMenuClose =
                BrowserActivity.CloseElementHidingMenu(this.activity, this.webView)
            menu.elementHidingMenuConfirmHiding =
                BrowserActivity.ConfirmElementHiding(this.activity, this.webView)
            this.activity.getRootView2().addView(
                menu, -1, dimens
            )
            val menuParams =
                menu.layoutParams as RelativeLayout.LayoutParams
            // align to parent bottom
            menuParams.addRule(12)
            menu.setLayoutParams(menuParams)
            this.activity.activeFeature = menu
        }
        val activeFeature = this.activity.activeFeature!!
        activeFeature.path = url
        // Offsets are recomputed on every result, not only when the menu is first attached.
        this.activity.updateLayoutOffsets()
    }
}
