/*
 * Turns a web page's permission request into a queued prompt, or refuses it at once. handleRequest
 * completes the request with false in three cases: the tab or main activity is gone, the tab is
 * not the current one, or the origin yields no website scope. Otherwise it adds a
 * PermissionRequest to the queue on the activity's getPrefs() object and calls processQueue.
 * cancelRequest drops the queued entries for the same request and finishes the one currently shown
 * with false.
 */
package tabs

import alook.browser.AppUtils
import bridge.RequestHandlerBase
import app.bridge.SingleResultGuard
import app.notifications.PermissionToggleAction
import app.notifications.SitePermission
import app.notifications.WebsitePermissionManager
import app.notifications.WebsiteScope
import java.lang.ref.WeakReference

/** Queues web permission requests from the current tab and withdraws them when they are cancelled. */
class RequestInterceptor(val tabRef: WeakReference<BrowserTab>) : RequestHandlerBase() {
    override fun handleRequest(request: SingleResultGuard) {
        val tab = tabRef.get()
        val activity = AppUtils.mainActivity
        if (tab == null || activity == null) {
            request.complete(false)
            return
        }
        val factory = activity.getPrefs()!!
        if (tab === TabManager.getCurrentTab() && WebsiteScope.WebsiteScopeFactory.fromAddress(request.origin) != null) {
            val updateAction = PermissionToggleAction(request)
            // Keeps each SitePermission whose flag shares a bit with requestId. If requestId has
            // bits 1 and 4 set, the permissions with flag 1 or 4 are kept.
            val glue = SitePermission.values().filter { perm ->
                (request.requestId and perm.flag) != 0
            }
            factory.pendingRequests.add(
                WebsitePermissionManager.PermissionRequest(tab, request, request.origin, glue, updateAction)
            )
            factory.processQueue()
        } else {
            request.complete(false)
        }
    }

    override fun cancelRequest(request: SingleResultGuard) {
        val activity = AppUtils.mainActivity ?: return
        val factory = activity.getPrefs() ?: return
        val pendingIterator = factory.pendingRequests.iterator()
        while (pendingIterator.hasNext()) {
            // The comparison is by reference, so only entries holding this same guard object are
            // removed.
            if (pendingIterator.next().site === request) {
                pendingIterator.remove()
            }
        }
        if (factory.currentRequest?.site === request) {
            factory.finishRequest(false)
        }
    }
}
