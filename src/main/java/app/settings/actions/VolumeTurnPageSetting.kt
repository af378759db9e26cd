/*
 * Saves the volume-key page-turn toggle under "isVolumeTurnPage".
 */
package app.settings.actions

import alook.browser.AppUtils

object VolumeTurnPageSetting : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        AppUtils.putBoolean2("isVolumeTurnPage", it)
    }
}
