/*
 * Saves a login, with the blacklisted flag set, for the host of url. This happens only while the
 * activity has no alert dialog open, url is non-empty and values[0] is non-empty; values[0] and
 * values[1] become the credential's two fields.
 */
package alook.browser

import android.net.Uri
import app.data.SavedLogin
import kotlin.jvm.functions.Function0

class OpenTabTask(
    private val activity: BrowserActivity,
    private val url: String?,
    private val values: List<String>,
    private val referrer: String?
) : Function0<Unit>
{
    override fun invoke() {
        if (activity.alertDialog == null
            && !url.isNullOrEmpty()
            && values[0].isNotEmpty()
        ) {
            val host = url?.let {
                val str = it.trim()
                if (str.isEmpty()) {
                    null
                } else {
                    val uriStr = if (str.contains("://")) {
                        str
                    } else {
                        "http://$str"
                    }
                    try {
                        Uri.parse(uriStr).host
                    } catch (ignored: Throwable) {
                        null
                    }
                }
            } ?: url

            val credentials = SavedLogin(
                host,
                values[0],
                values[1]
            )
            credentials.setActionUrl(referrer ?: "")
            credentials.setBlacklisted(true)
            activity.saveLoginCredentials(credentials)
        }
    }
}
