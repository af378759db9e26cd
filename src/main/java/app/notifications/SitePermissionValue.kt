package app.notifications

/**
 * A stored site decision for a permission; valueName is the text kept in the site's overrides
 * (PermissionText.getValueName of codes 1 to 3).
 */
enum class SitePermissionValue(val valueName: String) {
    ASK("ask"),
    ALLOW("allow"),
    BLOCK("block"),
}

/** WebsiteNotificationManager decides whether the notification channel still needs setting up. */
typealias NotificationsGate = WebsiteNotificationManager

typealias WebsitePermissionGate = WebsitePermissionManager.PermissionGate
