package app.settings.actions

import alook.browser.R
import app.action.AlertBuilder

/** Adds the OK and Install buttons to the alert. */
class ShowInstallAlert(
    val host: AccountFragment
) : (AlertBuilder) -> Unit {
    override fun invoke(builder: AlertBuilder) {
        builder.positive(android.R.string.ok, NoOpDialogAction)
        // OK does nothing more, while Install opens the market page for the package named in
        // OpenWeChatAction.
        builder.neutral(R.string.install, OpenWeChatAction(host))
    }
}
