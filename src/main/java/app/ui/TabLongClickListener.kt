package app.ui

import android.view.View

/** A long press on the tab-count button goes to its listener (the tab menu). */
class TabLongClickListener(private val countView: TabCountView, private val button: View) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        countView.listener?.onTabSwitchButtonLongPress(button)
        return true
    }
}
