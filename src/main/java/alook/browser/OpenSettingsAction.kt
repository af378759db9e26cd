/*
 * Click handler that ignores the view and opens app settings through the activity.
 */
package alook.browser

import android.view.View

class OpenSettingsAction(private val activity: BrowserActivity) : Function1<View, Unit> {
    override operator fun invoke(p1: View) {
        openAppSettings(p1)
    }

    fun openAppSettings(it: View) {
        activity.openAppSettings()
    }
}
