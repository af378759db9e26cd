/*
 * Action that asks the activity to show its floating video.
 */
package alook.browser

import kotlin.jvm.internal.Lambda

class OnResumeAction(private val activity: BrowserActivity): Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        activity.showFloatingVideo()
    }

}
