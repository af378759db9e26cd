package app.settings.actions

import android.view.View
import app.ui.ElementHidingMenu

/** A bar button's click by kind: 1 is the element-hiding menu's drop-down button (owner: that menu), which marks the marked element's first child. */
class MenuDropDownClickListener(private val kind: Int, private val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 1) (owner as ElementHidingMenu).hideElement("window.__firefox__.elementHidingSelectChild()")
    }
}
