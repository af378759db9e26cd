/*
 * Runs website permission requests through a single-slot queue, turning each into an allow or deny
 * answer delivered through the request's onResult. processQueue takes the next request and checks
 * it against the stored site setting for each kind. It may answer at once, show an ask dialog, or
 * pass to promptPermissions, which asks Android for runtime permissions or points the user to
 * settings. finishRequest is the one exit: it clears the current request and dialog, reports the
 * result and starts the next request. The currentRequest, currentDialog and systemRequestPending
 * fields are shared state that keeps only one request active at a time.
 */
package app.notifications

import J.N
import alook.browser.AppContext
import alook.browser.BrowserActivity
import alook.browser.DialogUtils
import alook.browser.R
import alook.browser.localizedString
import android.Manifest
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import app.bridge.SingleResultGuard
import app.data.saveSitePermissions
import app.data.siteSettingsFor
import tabs.BrowserTab
import tabs.TabManager
import java.util.ArrayDeque

/**
 * Queues website permission requests and handles them one at a time.
 *
 * A permission is only shown to the user when the site setting for it still
 * asks. A blocked kind denies the whole request, and kinds that are already
 * allowed by the site go straight to the system permission check.
 */
class WebsitePermissionManager(val activity: BrowserActivity) {
    /**
     * One page request that may cover several kinds at once; a null callback means no site origin
     * is known, so only the system check applies.
     */
    class PermissionRequest(
        val tab: BrowserTab?,
        val callback: SingleResultGuard?,
        val siteName: String,
        val kinds: List<SitePermission>,
        val onResult: (Boolean) -> Unit,
    ) {
        /** The page's request, as RequestInterceptor names it. */
        val site: SingleResultGuard? get() = callback
    }

    /**
     * Waiting requests, taken first in, first out by processQueue.
     */
    val pendingRequests = ArrayDeque<PermissionRequest>()
    /**
     * Non-null while one request is being handled; processQueue starts nothing new until
     * finishRequest clears it.
     */
    var currentRequest: PermissionRequest? = null
    /**
     * Whichever dialog is showing for the current request, so finishRequest can close it.
     */
    var currentDialog: AlertDialog? = null
    /**
     * Set just before Android's permission dialog is requested; while true, no queued request is
     * started.
     */
    var systemRequestPending = false

    /**
     * Call after adding to pendingRequests; it does nothing if a request is already active, so
     * extra calls are harmless.
     */
    fun processQueue() {
        if (currentRequest != null || systemRequestPending || pendingRequests.isEmpty() || activity.isFinishing) return

        val request = pendingRequests.removeFirst()
        currentRequest = request

        val callback = request.callback
        // The page has already been answered, so the request is dropped as denied without any
        // prompt.
        if (callback != null && callback.isCompleted) {
            finishRequest(allowed = false)
            return
        }

        val tab = request.tab
        if (tab != null && tab != TabManager.currentTab) {
            // Only prompt/apply when the originating page is still current;
            // otherwise cancel without persisting a website preference.
            finishRequest(allowed = false)
            return
        }

        // Settings are keyed by the callback origin's site key; with no callback the key is null,
        // needing stays empty and the request goes straight to the system check.
        val siteKey = if (callback != null) WebsiteScope.fromAddress(callback.origin)!!.siteKey else null
        // A single blocked kind denies the whole request.
        if (siteKey != null && request.kinds.any { permissionValue(it, siteKey) == SitePermissionValue.BLOCK }) {
            finishRequest(allowed = false)
            return
        }
        val needing =
            if (siteKey == null) {
                emptyList()
            } else {
                // Only kinds still set to ASK are put to the user; ALLOW kinds need no question.
                request.kinds.filter { permissionValue(it, siteKey) == SitePermissionValue.ASK }
            }
        if (needing.isEmpty()) {
            // Allowed by stored preference: apply silently.
            promptPermissions(request, allow = false)
            return
        }

        // In a private session only a one-time grant is offered.
        val privateSession = tab != null && tab.isPrivateSession
        // The retry hint is added only when notifications are among the asked kinds, not yet
        // allowed, and the channel still needs setting up.
        val notificationFix =
            SitePermission.Notifications in needing &&
                !SitePermission.Notifications.isAllowed() &&
                NotificationsGate.needsChannelSetup()
        val labels = needing.joinToString("、") { localizedString(it.titleRes) }
        val message =
            activity.getString(R.string.website_permission_prompt, request.siteName, labels) +
                (if (notificationFix) "\n\n" + activity.getString(R.string.website_notification_retry_hint) else "")
        val builder =
            DialogUtils
                .createAlertBuilder(activity, translucent = true)
                .setMessage(message)
                .setPositiveButton(if (privateSession) R.string.website_allow_once else R.string.allow) { _, _ ->
                    if (!privateSession) saveSitePermissions(siteKey, needing, true)
                    promptPermissions(request, allow = true)
                }.setNegativeButton(R.string.don_t_allow) { _, _ ->
                    if (!privateSession) saveSitePermissions(siteKey, needing, false)
                    finishRequest(allowed = false)
                }.setOnCancelListener {
                    finishRequest(allowed = false)
                }.apply {
                    // The extra allow-once button is shown only outside a private session, where
                    // the positive button already grants just once.
                    if (!privateSession) {
                        setNeutralButton(R.string.website_allow_once) { _, _ -> promptPermissions(request, allow = true) }
                    }
                }
        val dialog = builder.create()
        dialog.show()
        currentDialog = dialog
    }

    /**
     * The allow flag matters only in the notification-channel branch: true goes straight to
     * channel setup, while false first shows a dialog offering it.
     */
    fun promptPermissions(
        request: PermissionRequest,
        allow: Boolean,
    ) {
        currentDialog = null
        // Permission may have been granted elsewhere while queued.
        val needed = request.kinds.filterNot { it.isAllowed() }
        if (needed.isEmpty()) {
            finishRequest(allowed = true)
            return
        }

        // Notifications that need the channel set up are handled entirely here.
        if (SitePermission.Notifications in needed && NotificationsGate.needsChannelSetup()) {
            if (allow) {
                resolveNotificationChannel(request)
            } else {
                val builder =
                    DialogUtils
                        .createAlertBuilder(activity, translucent = true)
                        .setMessage(
                            activity.getString(R.string.website_enable_notifications) +
                                "\n\n" +
                                activity.getString(R.string.website_notification_retry_hint),
                        ).setPositiveButton(R.string.allow) { _, _ -> resolveNotificationChannel(request) }
                        .setNegativeButton(R.string.cancel) { _, _ -> finishRequest(allowed = false) }
                        .setOnCancelListener {
                            finishRequest(allowed = false)
                        }
                val dialog = builder.create()
                dialog.show()
                currentDialog = dialog
            }
            return
        }

        // Kinds are mapped to Android permission names; notifications add one only when
        // NotificationsGate.targetsApi33 is true, so otherwise they add nothing here.
        val perms =
            needed
                .flatMap { kind ->
                    when (kind) {
                        SitePermission.Notifications ->
                            if (NotificationsGate.targetsApi33()) {
                                listOf(kind.androidPermission)
                            } else {
                                emptyList()
                            }

                        // Location asks for both the coarse and the fine permission.
                        SitePermission.Location ->
                            listOf(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                            )

                        else -> listOf(kind.androidPermission)
                    }
                }.distinct()
        // Android is asked only when there is something to request and no kind counts as denied;
        // the kind names are recorded first so isDenied can later tell a refused kind apart.
        if (perms.isNotEmpty() && needed.none { PermissionGate.isDenied(it, activity) }) {
            val prefs = AppContext.prefs
            val asked = prefs.getStringSet("websiteSystemPermissionsRequested", emptySet()) ?: emptySet()
            prefs.edit { putStringSet("websiteSystemPermissionsRequested", asked + needed.map { it.name }) }
            systemRequestPending = true
            activity.requestPermissions(perms.toTypedArray(), REQUEST_CODE_WEBSITE_PERMISSIONS)
            return
        }

        // Reached when a kind counts as denied or no Android permission applies, so the user is
        // sent to app settings and the request ends as denied.
        val builder =
            DialogUtils
                .createAlertBuilder(activity, translucent = true)
                .setMessage(R.string.website_system_permission_hint)
                .setPositiveButton(R.string.go_setting) { _, _ ->
                    activity.openAppSettings()
                    finishRequest(allowed = false)
                }.setNegativeButton(R.string.cancel) { _, _ -> finishRequest(allowed = false) }
                .setOnCancelListener {
                    finishRequest(allowed = false)
                }
        val dialog = builder.create()
        dialog.show()
        currentDialog = dialog
    }

    /**
     * The single exit for every path; a second call for the same request returns at once because
     * currentRequest is already null.
     */
    fun finishRequest(allowed: Boolean) {
        val request = currentRequest ?: return
        currentRequest = null
        val dialog = currentDialog
        currentDialog = null
        // The cancel listener is removed first so closing the dialog cannot report this request a
        // second time.
        dialog?.setOnCancelListener(null)
        dialog?.dismiss()

        // A page callback that has already completed is never reported as allowed.
        request.onResult(allowed && request.callback?.isCompleted != true)
        // While Android's dialog is pending, the next request waits instead of starting now.
        if (!systemRequestPending) processQueue()
    }

    /**
     * The result is worked out again after the notification state is reloaded, so it is allowed
     * only if every kind in the request is now allowed.
     */
    fun resolveNotificationChannel(request: PermissionRequest) {
        NotificationsGate.loadAndUpdate()
        finishRequest(allowed = request.kinds.all { it.isAllowed() })
        if (AppContext.nativeReady) {
            N._V_IO(0, 0, "")
        }
    }

    // The stored site preference for this kind; clipboard only knows allow or block.
    private fun permissionValue(
        kind: SitePermission,
        siteKey: String,
    ): SitePermissionValue {
        val settings = siteKey.siteSettingsFor()
        if (kind == SitePermission.Clipboard) {
            return if (settings.clipboardAllowed) SitePermissionValue.ALLOW else SitePermissionValue.BLOCK
        }
        val stored = settings.overrideFor(kind.prefKey)
        // A missing stored value, or one matching no valueName, counts as ASK.
        return SitePermissionValue.values().firstOrNull { it.valueName == stored } ?: SitePermissionValue.ASK
    }

    companion object PermissionGate {
        /**
         * Passed to requestPermissions so the system answer can be matched to these website
         * requests.
         */
        private const val REQUEST_CODE_WEBSITE_PERMISSIONS = 19842

        // A kind counts as denied when it was already requested from the
        // system and Android no longer offers a rationale for asking again.
        fun isDenied(
            kind: SitePermission,
            activity: BrowserActivity?,
        ): Boolean {
            if (kind.isAllowed()) return false
            // Below API 33 there is no runtime notification permission to refuse.
            if (kind == SitePermission.Notifications && !NotificationsGate.targetsApi33()) {
                // Without the runtime permission only the channel state decides.
                return !NotificationsGate.needsChannelSetup()
            }
            val recorded =
                AppContext.prefs
                    .getStringSet("websiteSystemPermissionsRequested", emptySet())
                    .orEmpty()
            // Example: Location was recorded as requested and Android gives no rationale, so it
            // counts as denied; with a null activity the recorded name alone decides.
            return kind.name in recorded &&
                activity?.shouldShowRequestPermissionRationale(kind.androidPermission) != true
        }
    }
}
