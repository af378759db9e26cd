package app.settings.actions

import alook.browser.R
import org.jetbrains.anko.AlertBuilder

/** Adds the OK and Install buttons to the alert. */
class ShowInstallAlert(
    val host: AccountFragment
) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(android.R.string.ok, NoOpDialogAction)
        // OK does nothing more, while Install opens the market page for the package named in
        // OpenWeChatAction.
        builder.neutralPressed(R.string.install, OpenWeChatAction(host))
    }
}
