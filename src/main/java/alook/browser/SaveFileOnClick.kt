/*
 * Dialog click handler that opens its target file through the activity's one-argument
 * openFileViewer. ZipFileOnClick uses the three-argument form instead.
 */
package alook.browser

import android.content.DialogInterface
import java.io.File

class SaveFileOnClick(activity: WebPageImageActivity, file: File) :
    Function1<DialogInterface, Unit> {
    /**
     * invoke
     */
    override fun invoke(dialogInterface: DialogInterface) {
        activity.openFileViewer(target)
    }

    /**
     * activity
     */
    private val activity: WebPageImageActivity = activity

    /**
     * target
     */
    private val target: File = file
}
