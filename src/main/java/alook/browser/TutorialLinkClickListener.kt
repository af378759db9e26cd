/*
 * Dialog click handler that loads the tutorial page in the current tab, passing false as the
 * second argument.
 */
package alook.browser

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

class TutorialLinkClickListener(private val activity: BrowserActivity) : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        activity.loadUrlInCurrentTab("https://help.example/tutorial", false)
    }

}
