package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface
import app.ui.util.AppContext

/**
 * Button callback of the default third‑party hint.
 *
 * Enables the default third‑party setting, opens the browser settings screen
 * and logs the hint event.
 */
class DefaultBrowserConfirmListener(
    /** Reference to the host activity so it can navigate to settings. */
    private val activity: BrowserActivity
) : Function1<DialogInterface, Unit> {

    /**
     * The setting is saved before openSettings runs, so it is already enabled when that screen
     * opens, and the event is logged last.
     */
    override fun invoke(dialog: DialogInterface) {
        // Enable the default third‑party setting.
        BrowserSettingActivity.setDefaultThirdPartyDownloaderEnabled(true)

        // Open the settings screen.
        activity.openSettings()

        // Log the hint event.
        AppContext.logEvent("defaultThirdPartyHint")
    }
}
