/*
 * Fills in an alert's two buttons: OK runs an empty handler and only closes the dialog, while
 * crop-and-extract passes the file on to CropImageAction.
 */
package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import kotlin.jvm.internal.Lambda
import java.io.File

class CropImageAlertSetup(private val file: File, private val activity: BrowserActivity) : Lambda<Unit>(1), (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(showAlert: AlertBuilder<out DialogInterface>)
        {
            showAlert.positiveButton(android.R.string.ok, CropImageDismissAction)
            // A new CropImageAction is built for each setup, so it holds this file and this
            // activity.
            showAlert.negativeButton(R.string.crop_and_extract, CropImageAction(file, activity))
        }
}
