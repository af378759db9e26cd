/*
 * Marks the activity state as confirmed, then starts find-in-page on the activity.
 */
package alook.browser

import app.ui.util.ActivityState

class ConfirmDisableClick(private val activity: BrowserActivity) {
    fun onClick(dialogInterface: android.content.DialogInterface) { ActivityState.setConfirmed(true); activity.initFindInPage() }
}
