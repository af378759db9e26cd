package alook.browser

import app.action.AlertBuilder
import java.io.File

class ShowImageActionsAlert internal constructor(activity: WebPageImageActivity, file: File) :
    Function1<AlertBuilder, Unit> {
    /**
     * invoke
     */
    override fun invoke(alertBuilder: AlertBuilder) {
        // OK uses EmptyDialogHandler3; View and Zip both open the file viewer on the same target,
        // with different options.
        alertBuilder.setPositiveButton(
            android.R.string.ok,
            EmptyDialogHandler3
        )
        alertBuilder.setNegativeButton(
            R.string.view,
            SaveFileOnClick(activity, target)
        )
        alertBuilder.setNeutralButton(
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
