/*
 * Background task that saves a tab's bitmap as a JPEG with quality 80 in the TabScreenshot folder
 * under the app's files directory, named by the tab id.
 */
package tabs

import alook.browser.getAppContext
import alook.browser.saveBitmap
import android.graphics.Bitmap
import org.jetbrains.anko.AnkoAsyncContext
import java.io.File
import kotlin.jvm.internal.Lambda

/** Store tab screenshot bitmap. */
class SaveScreenshotTask(
    val bitmap: Bitmap,
    val tab: BrowserTab
) : Lambda<Unit>(1), (AnkoAsyncContext<*>) -> Unit {

    /**
     * The Anko async scope argument is not used.
     */
    override fun invoke(scope: AnkoAsyncContext<*>) {
        saveBitmap(
            bitmap,
            File(File(getAppContext().filesDir, "TabScreenshot"), tab.tabId),
            Bitmap.CompressFormat.JPEG,
            80
        )
    }
}
