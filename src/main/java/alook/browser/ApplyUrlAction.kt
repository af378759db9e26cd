/*
 * Click handler that opens the activity's user scripts for the stored url.
 */
package alook.browser

import android.view.View

class ApplyUrlAction(val activity: BrowserActivity, val url: String) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.openUserScripts(url)
    }
}
