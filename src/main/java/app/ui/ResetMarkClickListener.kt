package app.ui

import android.view.View

/** The element-hiding menu's reset button: the page drops the mark and starts picking again. */
class ResetMarkClickListener(private val menu: ElementHidingMenu) : View.OnClickListener {
    override fun onClick(v: View?) = menu.hideElement("window.__firefox__.beginElementHiding()")
}
