/*
 * Runs after a notification permission request. When permission is granted and the script is still
 * registered in ScriptStore.instances, it copies the request details and closes any earlier
 * notification carrying the same request id. It then shows a new notification through
 * WebsiteNotificationManager. A shown notification is recorded in ScriptStore's tag, URL and
 * timeout maps under the script id and notification name. On every path the result callback is
 * called once, with either "{}" or a disabled message.
 */
package app.userscript

import app.notifications.WebsiteNotificationManager
import org.json.JSONObject
import tabs.BrowserTab

/** 获得通知权限后为脚本发送通知，并登记通知标签、链接与超时。 */
internal class NotificationSender(
    private val scriptId: String,
    private val resultCallback: (Boolean, String) -> Unit,
    private val details: JSONObject,
    private val requestId: String,
    private val scriptInfo: JSONObject,
    private val privacy: BrowserTab,
    private val notification: String
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        val realmInstances = ScriptStore.instances
        if (granted && realmInstances.containsKey(scriptId)) {
            // Round-tripping through a string gives a separate object, so the added id, source and
            // private keys never reach details; a missing scriptName falls back to "Alook".
            val notificationData = JSONObject(details.toString())
                .put("id", requestId)
                .put("source", scriptInfo.optString("scriptName", "Alook"))
                .put("private", privacy.privateMode)

            // 该 id 已对应已有通知时，先关闭旧通知。
            val previous = ScriptStore.notificationTags.entries
                .firstOrNull { it.value.containsValue(requestId) }
            // Every script's tag map is searched for requestId, so a reused id replaces the old
            // notification wherever it was registered.
            if (previous != null) {
                // This lookup cannot fail, because containsValue above already proved that one
                // inner entry maps to requestId.
                val oldNotification = previous.value.entries.first { it.value == requestId }.key
                ScriptStore.closeNotification(previous.key, oldNotification, false)
            }

            val shown = WebsiteNotificationManager.showNotification(
                notificationData,
                ScriptSettingSetter(scriptId, notification)
            )
            if (shown) {
                ScriptStore.notificationTags.getOrPut(scriptId) { HashMap() }[notification] =
                    requestId
                // Keys join the script id and notification name with a colon, e.g. "s1:n1"; a URL
                // is stored only when it is non-empty.
                if (details.optString("url").isNotEmpty()) {
                    ScriptStore.notificationUrls["$scriptId:$notification"] =
                        details.getString("url")
                }
                // optLong yields 0 for a missing or unparsable timeout, so only a positive value
                // schedules a DeferredNotifyTask; the task is also kept in notificationTimeouts
                // under the same colon key.
                val timeout = details.optLong("timeout")
                if (timeout > 0L) {
                    DeferredNotifyTask(scriptId, notification).also {
                        ScriptStore.notificationTimeouts["$scriptId:$notification"] = it
                        ScriptStore.mainHandler.postDelayed(it, timeout)
                    }
                }
            }
            resultCallback(shown, if (shown) "{}" else "Notifications are disabled")
        } else {
            resultCallback(false, "Notifications are disabled")
        }
    }
}
