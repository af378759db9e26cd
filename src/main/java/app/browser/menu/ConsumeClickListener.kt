package app.browser.menu

import android.view.View

/** Set on the tab tray's background and bar: it takes their clicks, so they don't reach the page below. */
class ConsumeClickListener : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
