/*
 * Stores path as a site exception for host, then reveals that element and cancels element hiding
 * in the page.
 */
package alook.browser

import android.view.View
import com.torbelix.xwalk.refactor.XWalkView
import app.data.SiteExceptions as SitePath
import org.json.JSONObject

class ShowElementJsAction(
    private val host: String,
    private val path: String,
    private val view: XWalkView
) : Function1<View, Unit> {
    override fun invoke(clicked: View) {
        SitePath.addPath(host, path)
        // JSONObject.quote turns path into a quoted, escaped string literal for the script.
        view.evaluateJavascript("window.__firefox__.showElementByPath(${JSONObject.quote(path)})", null)
        view.evaluateJavascript("window.__firefox__.cancelElementHiding()", null)
    }
}
