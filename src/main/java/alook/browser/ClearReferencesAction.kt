/*
 * Sets the activity's toolbar controller, last tab and custom view holder references to null.
 */
package alook.browser

import kotlin.jvm.internal.Lambda

class ClearReferencesAction(private val activity: BrowserActivity) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        activity.toolbarController = null
        activity.lastTab = null
        activity.customViewHolder = null
    }

}
