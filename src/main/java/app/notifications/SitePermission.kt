/*
 * Describes the site permissions the browser settings page can show, pairing each with a bit flag,
 * a title string, an Android permission name and a preference key, and decides whether the app
 * itself currently holds each one. Clipboard always counts as allowed, Notifications checks both
 * the app-wide switch and the website channel, and the rest ask the system for the runtime
 * permission.
 */
package app.notifications

import alook.browser.R
import alook.browser.AppUtils
import android.app.NotificationManager
import compat.NotificationHelper as NotificationManagerWrapper
import androidx.core.content.ContextCompat as PermissionCompat

enum class SitePermission(
    val flag: Int,
    val titleRes: Int,
    val androidPermission: String,
    @JvmField val prefKey: String
) {
    /**
     * Flags are distinct powers of two (1, 2, 4, 8, 16), so any set of them fits in one Int
     * without overlap.
     */
    Notifications(1, R.string.website_notifications, "android.permission.POST_NOTIFICATIONS", "permission.notifications"),
    Location(2, R.string.website_location, "android.permission.ACCESS_COARSE_LOCATION", "permission.location"),
    Camera(4, R.string.website_camera, "android.permission.CAMERA", "permission.camera"),
    Microphone(8, R.string.website_microphone, "android.permission.RECORD_AUDIO", "permission.microphone"),
    Clipboard(16, R.string.clipboard, "", "");

    fun isAllowed(): Boolean {
        if (this == Clipboard) return true
        if (this == Notifications) {
            if (!NotificationManagerWrapper(AppUtils.appContext).notificationManager.areNotificationsEnabled()) return false
            val ch =
                AppUtils.appContext.getSystemService(NotificationManager::class.java)!!
                    .getNotificationChannel("website.notifications")
            // A website channel switched off by the user blocks notifications
            return !(ch != null && ch.importance == NotificationManager.IMPORTANCE_NONE)
        }
        return PermissionCompat.checkSelfPermission(AppUtils.appContext, androidPermission) ==
            android.content.pm.PackageManager.PERMISSION_GRANTED
    }
}
