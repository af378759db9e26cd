package alook.browser

import android.content.DialogInterface
import me.d_2
import kotlin.jvm.internal.Lambda
import java.io.File

/**
 * Builds the crop prompt: OK does nothing, the second button crops the file square.
 */
class CropImageAlertSetup(private val file: File, private val activity: BrowserActivity) : Lambda<Unit>(1), (d_2<out DialogInterface>) -> Unit {
    override fun invoke(showAlert: d_2<out DialogInterface>)
        {
            showAlert.c(android.R.string.ok, CropImageDismissAction)
            showAlert.a(R.string.crop_and_extract, CropImageAction(file, activity))
        }
}
