/*
 * Dialog click handler that navigates the activity to the captured URL, passing true as the second
 * argument.
 */
package alook.browser

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

class OpenUrlAction(private val activity: BrowserActivity,
                    private val url: String) : Lambda<Unit>(1), (DialogInterface) -> Unit {


    override fun invoke(p1: DialogInterface) {
        activity.navigateToInput(url, true)
    }

}
