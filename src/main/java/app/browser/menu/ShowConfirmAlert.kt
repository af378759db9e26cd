package app.browser.menu

import alook.browser.R
import app.action.AlertBuilder

class ShowConfirmAlert(private val fragment: TabTrayFragment) : (AlertBuilder) -> Unit {
    override fun invoke(builder: AlertBuilder) {
        builder.setIconResource(R.drawable.bottom_tab_icon)
        // OK runs AlertOkAction on this fragment; cancel leaves every tab unchanged.
        builder.positiveButton(android.R.string.ok, AlertOkAction(fragment))
        builder.negativeButton(android.R.string.cancel, NoOpAlertAction)
    }
}
