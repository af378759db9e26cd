package alook.browser

import com.torbelix.xwalk.refactor.XWalkView

/**
 * Calls [BrowserActivity.onPageLoaded] with the activity and [view].
 */
class AttachViewAction(
    private val activity: BrowserActivity,
    private val view: XWalkView
) : Function0<Unit> {

    /**
     * Captures activity and view so that onPageLoaded can run later as a Function0.
     */
    override fun invoke(): Unit {
        BrowserActivity.onPageLoaded(activity, view)
    }
}
