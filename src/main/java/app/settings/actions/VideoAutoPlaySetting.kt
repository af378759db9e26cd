/*
 * Saves the video autoplay toggle under the "isVideoAllowAutoPlay" preference key.
 */
package app.settings.actions

import alook.browser.AppUtils

object VideoAutoPlaySetting : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        AppUtils.putBoolean2("isVideoAllowAutoPlay", it)
    }
}
