package pages

import alook.browser.settings.BrowserSettingActivity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens the system's details page of this app (permissions, storage, notifications). */
class AppDetailsAction(private val activity: BrowserSettingActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
