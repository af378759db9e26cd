package alook.browser

import java.io.File
import org.jetbrains.anko.AlertBuilder

/**
 * Builds the buttons of the crop and extract alert
 */
class CropExtractAlertAction(
    private val activity: BrowserActivity,
    private val file: File
) : (AlertBuilder<*>) -> Unit {
    /**
     * OK uses IgnoreDialogListener. The other button hands this same file to CropImageAlert.
     */
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(android.R.string.ok, IgnoreDialogListener)
        builder.negativeButton(R.string.crop_and_extract, CropImageAlert(activity, file))
    }
}
