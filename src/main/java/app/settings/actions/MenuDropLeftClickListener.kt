package app.settings.actions

import android.view.View
import app.settings.SettingsActivity
import app.ui.ElementHidingMenu

/** What a settings page runs when its edit mode ends. */
typealias SettingsEditCallback = () -> Unit

/**
 * A bar button's click by kind: 0 is the settings screen's Done button (owner: that screen), 1 the
 * element-hiding menu's previous button (owner: that menu), which marks the element before the
 * marked one.
 */
class MenuDropLeftClickListener(private val owner: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) (owner as SettingsActivity).handleAcceptAction()
        if (kind == 1) (owner as ElementHidingMenu).hideElement("window.__firefox__.elementHidingSelectPrevious()")
    }
}
