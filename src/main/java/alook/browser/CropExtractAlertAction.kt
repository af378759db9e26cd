package alook.browser

import java.io.File

/**
 * Builds the buttons of the crop and extract alert
 */
class CropExtractAlertAction(
    private val activity: BrowserActivity,
    private val file: File
) : (ge.c_2) -> Unit {
    /**
     * OK uses IgnoreDialogListener. The other button hands this same file to CropImageAlert.
     */
    override fun invoke(builder: ge.c_2) {
        builder.b(android.R.string.ok, IgnoreDialogListener)
        builder.a(R.string.crop_and_extract, CropImageAlert(activity, file))
    }
}
