/*
 * Callback that starts a new intent for the current activity's own class with an added flag. It
 * then asks ActivityManager for the app's tasks and moves the first one to the front.
 */
package alook.browser

import android.app.ActivityManager
import android.content.Context
import android.content.Intent

class RelaunchAndFocusTask internal constructor(activity2: BrowserActivity) :
    Function0<Unit> {
    /**
     * invoke
     */
    override fun invoke() {
        val intent = Intent(activity.currentActivity, activity.currentActivity.javaClass)
        intent.addFlags(131072)
        activity.currentActivity.startActivity(intent)
        val activityManager =
            activity.currentActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appTasks = activityManager.appTasks
        // An empty task list leaves the task order unchanged.
        val task = appTasks.firstOrNull()
        task?.moveToFront()
    }

    /**
     * activity
     */
    private val activity: BrowserActivity = activity2
}
