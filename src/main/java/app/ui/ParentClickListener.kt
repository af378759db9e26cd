package app.ui

import android.view.View

/** The element-hiding menu's parent button: marks the parent of the marked element. */
class ParentClickListener(private val menu: ElementHidingMenu) : View.OnClickListener {
    override fun onClick(v: View?) = menu.hideElement("window.__firefox__.elementHidingSelectParent()")
}
