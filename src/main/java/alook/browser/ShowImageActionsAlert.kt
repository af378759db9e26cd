/*
 * Configures an alert for a file. OK uses EmptyDialogHandler3, "view" opens the file through
 * SaveFileOnClick, and "zip" opens it through ZipFileOnClick with the extra false and true
 * arguments. Both handlers receive the same activity and file.
 */
package alook.browser

import org.jetbrains.anko.AlertBuilder
import java.io.File

class ShowImageActionsAlert internal constructor(activity: WebPageImageActivity, file: File) :
    Function1<AlertBuilder<*>, Unit> {
    /**
     * invoke
     */
    override fun invoke(alertBuilder: AlertBuilder<*>) {
        alertBuilder.positiveButton(
            android.R.string.ok,
            EmptyDialogHandler3
        )
        alertBuilder.negativeButton(
            R.string.view,
            SaveFileOnClick(activity, target)
        )
        alertBuilder.neutralPressed(
            R.string.zip,
            ZipFileOnClick(activity, target)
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
