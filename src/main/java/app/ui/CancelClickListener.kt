package app.ui

import alook.browser.HostRules
import alook.browser.ViewUtils
import android.view.View

/** The copy-freely bar's Cancel: the bar goes away. */
class CancelClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        HostRules.cancelHintBar?.let { ViewUtils.removeFromParent(it) }
        HostRules.cancelHintBar = null
    }
}
