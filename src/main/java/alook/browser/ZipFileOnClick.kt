/*
 * Dialog click handler that opens its target file with openFileViewer(target, false, true), the
 * three-argument form that SaveFileOnClick does not use.
 */
package alook.browser

import android.content.DialogInterface
import java.io.File

internal class ZipFileOnClick(activity: WebPageImageActivity, file: File) :
    Function1<DialogInterface, Unit> {
    /**
     * invoke
     */
    override fun invoke(dialogInterface: DialogInterface) {
        activity.openFileViewer(
            target, false,
            true
        )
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
