/*
 * Dialog choice handler: choices 0 and 1 pass the file to activity.openWithExternalApp, with true
 * only for 1; choice 2 does nothing.
 */
package alook.browser.filelist

import alook.browser.files.activity.FileActivity

import android.content.DialogInterface

import java.io.File

class FileChoiceAction(private val activity: FileActivity, private val file: File) :
        Function2<DialogInterface, Int, Unit> {
    override fun invoke(dialog: DialogInterface, sel: Int) {
        if (sel != 2) {
            activity.openWithExternalApp(file, sel == 1)
        }
    }
}
