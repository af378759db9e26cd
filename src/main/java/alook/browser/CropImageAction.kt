/*
 * Dialog button handler that opens a UCrop screen to crop the given file into the activity's
 * pageFile.
 */
package alook.browser

import android.content.DialogInterface
import app.ui.util.toFileUri
import com.yalantis.ucrop.UCrop
import kotlin.jvm.internal.Lambda
import java.io.File

class CropImageAction(private val file: File, private val activity: BrowserActivity) : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface)
                {
                    // withAspectRatio(1F, 1F) locks the crop to a square, and start launches the
                    // crop screen from the activity, so the cropped result comes back through that
                    // activity's result handling.
                    UCrop.of(
                        file.toFileUri(),
                        activity.pageFile.toFileUri()
                    )
                        .withAspectRatio(1F, 1F).start(activity)
                }
}
