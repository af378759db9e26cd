package compat

import android.app.NotificationManager
import android.content.Context

/** Access to the system's notification manager. */
class NotificationHelper(context: Context) {
    val notificationManager: NotificationManager = context.getSystemService(NotificationManager::class.java)!!
}
