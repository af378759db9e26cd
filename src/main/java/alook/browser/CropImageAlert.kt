/*
 * Starts uCrop's crop screen for the given file, writing the result to tmp.png in the temp folder
 * and fixing the crop to a square.
 */
package alook.browser

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File

class CropImageAlert(private val activity: BrowserActivity, private val file: File) :
    (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        val uri = ViewUtils.fileToUri(this.file)
        // The fixed name means each crop writes over the result of the previous one.
        val destUri = ViewUtils.fileToUri(File(ViewUtils.getTempDir(), "tmp.png"))
        val intent = Intent()
        intent.putExtras(Bundle().apply {
            putParcelable("com.yalantis.ucrop.InputUri", uri)
            putParcelable("com.yalantis.ucrop.OutputUri", destUri)
            // Equal X and Y ratios lock the crop frame to 1:1.
            putFloat("com.yalantis.ucrop.AspectRatioX", 1.0f)
            putFloat("com.yalantis.ucrop.AspectRatioY", 1.0f)
        })
        intent.setClass(this.activity, UCropActivity::class.java)
        // The result comes back to the activity under uCrop's request code.
        this.activity.startActivityForResult(intent, UCrop.REQUEST_CROP)
    }
}
