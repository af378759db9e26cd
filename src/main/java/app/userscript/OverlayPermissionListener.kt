package app.userscript

import alook.browser.BaseBrowserActivity
import alook.browser.DarkTheme
import alook.browser.R
import android.net.Uri
import app.ui.showAlert
import java.io.File

/**
 * A downloaded user script (a name ending in ".user.js") is offered to the user-script installer,
 * or opened as a file ([open]). Any other file is left to the caller (false).
 */
object OverlayPermissionListener {
    @JvmStatic fun handleOverlay(activity: BaseBrowserActivity, uri: Uri, name: String?, open: () -> Unit) =
        offer(activity, name, open) { activity.contentResolver.openInputStream(uri)?.use { it.reader().readText() } }

    @JvmStatic fun handleFile(activity: BaseBrowserActivity, file: File, open: () -> Unit) =
        offer(activity, file.name, open) { file.readText() }

    private fun offer(activity: BaseBrowserActivity, name: String?, open: () -> Unit, read: () -> String?): Boolean {
        if (name?.endsWith(".user.js", ignoreCase = true) != true) return false
        val items = arrayOf<CharSequence>(activity.getString(R.string.install), activity.getString(R.string.open_file))
        DarkTheme.createAlertBuilder(activity, true).setTitle(name).setItems(items) { _, which ->
            if (which == 0) UserscriptInstallController(activity, activity, UuidAddedHandler(activity), {}).startDownload(source = read())
            else open()
        }.show()
        return true
    }
}
