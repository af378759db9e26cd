/*
 * Dialog item listener that hands the file to the activity's openWithExternalApp unless the third
 * item was picked.
 */
package actions

import alook.browser.files.DownloadPagesActivity
import android.content.DialogInterface
import java.io.File

class InstallChoiceListener(
    private val activity: DownloadPagesActivity,
    private val file: File
) : (DialogInterface, Int) -> Unit {

    override fun invoke(dialog: DialogInterface, which: Int) {
        // 0 installs, 1 opens in another app, 2 cancels
        if (which != 2) {
            // Item 1 passes true and item 0 passes false.
            val openExternal = which == 1
            activity.openWithExternalApp(file, openExternal)
        }
    }
}
