/*
 * Stores the value, cast to Boolean, as the ask-not-track setting.
 */
package alook.browser.settings

import app.settings.AppSettings

 internal object SaveBooleanOption : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        AppSettings.setAskNotTrack(it as Boolean)
    }
}
