package app.ui

import alook.browser.HostRules
import android.view.View
import android.view.ViewGroup

/** The hint bar's cancel button: takes the bar away and ends the page's copy-freely mode. */
class CancelClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        val bar = HostRules.cancelHintBar ?: view.parent as? View ?: return
        (bar.parent as? ViewGroup)?.removeView(bar)
        HostRules.cancelHintBar = null
        tabs.TabManager.currentTab()?.setCopyFreely(false)
    }
}
