/*
 * Cancels the pending HTTP auth request, then clears the activity's current dialog reference.
 */
package alook.browser

import com.torbelix.xwalk.refactor.XWalkHttpAuthHandler

class CancelAuthAction(private val handler: XWalkHttpAuthHandler, private val activity: BrowserActivity) { fun run() { handler.cancel(); activity.currentDialog = null } }
