package app.settings.actions

import android.view.View
import app.settings.SettingsActivity

/** The bar's Done button (kind 0) once a page has given it back: it closes the settings. */
class SetupClickListener(private val kind: Int, private val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) activity.handleAcceptAction()
    }
}
