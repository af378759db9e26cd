package alook.browser

import alook.browser.settings.BrowserSettingActivity
import alook.browser.settings.ToolbarAction
import android.content.DialogInterface
import app.ui.util.AppContext

/**
 * Button callback of the long-press action hint: stores [action] as the
 * long-press action, opens the settings through
 * [BrowserActivity.openSettings] and logs the "LongPressActionHint" event.
 */
class LongPressConfirmListener(
    private val action: ToolbarAction,
    private val activity: BrowserActivity
) : Function1<DialogInterface, Unit> {

    /**
     * The action is stored before openSettings runs, so it is already saved by the time the
     * settings screen is opened.
     */
    override fun invoke(dialogInterface: DialogInterface) {
        // Store the chosen long‑press action.
        BrowserSettingActivity.setLongPressAction(action)

        // Open the settings screen.
        activity.openSettings()

        // Log the hint event.
        AppContext.logEvent("LongPressActionHint")
    }
}
