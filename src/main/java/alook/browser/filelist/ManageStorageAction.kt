/*
 * Opens the system screen for granting all-files access; the outcome returns to the fragment's
 * onActivityResult under request code 30358.
 */
package alook.browser.filelist

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

class ManageStorageAction(private val fragment: FileListFragment) :
        Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        fragment.startActivityForResult(
                Intent(
                        Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                ), 30358
        )
    }
}
