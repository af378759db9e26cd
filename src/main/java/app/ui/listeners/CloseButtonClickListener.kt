package app.ui.listeners

import android.view.View
import app.ui.ElementHidingMenu

/** A close button's click by kind: 1 closes the element-hiding menu (owner: that menu) through its close callback. */
class CloseButtonClickListener(private val owner: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 1) (owner as ElementHidingMenu).elementHidingMenuClose()
    }
}
