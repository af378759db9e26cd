/*
 * Calls the activity's openUserScripts with a null argument.
 */
package alook.browser

import kotlin.jvm.internal.Lambda

class ClearWebViewAction(private val activity: BrowserActivity) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        activity.openUserScripts(null)
    }

}
