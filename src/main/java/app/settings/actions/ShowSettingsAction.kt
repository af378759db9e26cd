/*
 * A zero-argument callback that forwards to showSettings on the activity given at construction.
 */
package app.settings.actions

import alook.browser.settings.BrowserSettingActivity
import kotlin.jvm.functions.Function0

class ShowSettingsAction(
    private val activity: BrowserSettingActivity
) : Function0<Unit> {

    override fun invoke() {
        activity.showSettings()
    }
}
