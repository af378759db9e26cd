/*
 * Handles a website-notification broadcast: it ignores intents without an "id" extra and otherwise
 * asks WebsiteNotificationManager to dismiss that notification, passing whether the action was the
 * click action.
 */
package alook.browser.website

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.notifications.WebsiteNotificationManager

class WebsiteNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val notificationId = intent.getStringExtra("id") ?: return

        WebsiteNotificationManager.dismissNotification(
            notificationId,
            intent.action == "alook.website.notification.click"
        )
    }
}
