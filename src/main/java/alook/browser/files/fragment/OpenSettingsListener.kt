/*
 * Dialog button listener that opens the system screen for granting all-files access. The screen is
 * started for a result through the fragment, so the fragment receives the outcome when the user
 * returns.
 */
package alook.browser.files.fragment

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

class OpenSettingsListener(private val fragment: FileViewFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        openSettings(dialog)
    }

    fun openSettings(dialog: DialogInterface) {
        fragment.startActivityForResult(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), 30358)
    }
}
