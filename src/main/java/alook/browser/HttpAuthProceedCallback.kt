/*
 * Answers an HTTP auth challenge with the entered credentials, clears the activity's current
 * dialog, then schedules SaveLoginTask to run one second later.
 */
package alook.browser

import app.ui.util.Dimens
import com.torbelix.xwalk.refactor.XWalkHttpAuthHandler
import kotlin.jvm.internal.Lambda

class HttpAuthProceedCallback(private val handler: XWalkHttpAuthHandler, private val activity: BrowserActivity, private val host: String?) : Lambda<Unit>(1), (List<String>) -> Unit {
    override fun invoke(credentials: List<String>)
            {
                // The user name must be at index 0 and the password at index 1; a list with fewer
                // than two items throws here.
                handler.proceed(credentials[0], credentials[1])
                // This must be cleared first, because SaveLoginTask skips saving while
                // currentDialog is non-null.
                activity.currentDialog = null
                Dimens.postDelayed(1000L, SaveLoginTask(activity, host, credentials))
            }
}
