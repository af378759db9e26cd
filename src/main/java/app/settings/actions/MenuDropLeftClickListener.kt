package app.settings.actions

import android.view.View
import app.settings.SettingsActivity

/** What a settings page runs when its edit mode ends. */
typealias SettingsEditCallback = () -> Unit

/** A bar button's click by kind: 0 is the settings screen's Done button (owner: that screen). */
class MenuDropLeftClickListener(private val owner: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) (owner as SettingsActivity).handleAcceptAction()
    }
}
