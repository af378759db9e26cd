/*
 * Click handler that undoes hiding for one page element. It removes the element's path from the
 * site's stored exceptions in Realm, creating the site record first if needed. It then tells the
 * page script to show the element and leave hiding mode.
 */
package alook.browser

import android.view.View
import org.json.JSONObject
import com.torbelix.xwalk.refactor.XWalkWebView
import core.SiteExceptionsDao
import app.data.SiteExceptions

class ElementHidingRemover(
    private val webView: XWalkWebView,
    private val siteKey: String,
    private val elementHidingPath: String
) : (View) -> Unit {
    override fun invoke(it: View) {
        var exception: SiteExceptions? = SiteExceptionsDao.findBySiteKey(siteKey)

        // Realm needs a write transaction to add an object, so the record is created in its own
        // transaction before the edit.
        if (exception == null) {
            getDefaultRealm().beginTransaction()
            exception = getDefaultRealm().copyToRealm(SiteExceptions(siteKey))
            try {
                getDefaultRealm().commitTransaction()
            } catch (e: Throwable) {
            }
        }

        getDefaultRealm().beginTransaction()
        val paths = exception!!.getElementHidingPaths().toMutableList()
        val size = paths.size
        // Removes only the first matching path; any later copies stay.
        for (i in 0 until size) {
            if (paths[i] == elementHidingPath) {
                paths.removeAt(i)
                break
            }
        }
        exception.setElementHidingPaths(paths)
        // The record is flagged unsynced, timestamped and marked not deleted.
        exception.synced = false
        exception.updatedAt = System.currentTimeMillis()
        exception.deleted = false
        try {
            getDefaultRealm().commitTransaction()
        } catch (e: Throwable) {
        }

        // JSONObject.quote produces a quoted, escaped JavaScript string literal.
        webView.evaluateJavascript("window.__firefox__.showElementByPath(${JSONObject.quote(elementHidingPath)})", null)
        webView.evaluateJavascript("window.__firefox__.cancelElementHiding()", null)
    }
}
