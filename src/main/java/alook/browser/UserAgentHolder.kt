package alook.browser

object UserAgentHolder {
    var defaultUserAgent: String? = null

    /** The engine's own user agent, under the name the tabs use. */
    val systemUserAgent: String? get() = defaultUserAgent

    @JvmField var mobileUserAgent: String?

    @JvmField var desktopUserAgent: String?

    /** The user agent the user set for pages (the mobile one), if any. */
    val userAgent: String? get() = mobileUserAgent

    init {
        // Both values are read from preferences once, on first access, and stay null when unset.
        val mobileUa: String? = AppUtils.getDefaultPrefs().getString("mobileUserAgent", null)
        mobileUserAgent = mobileUa
        val desktopUa: String? = AppUtils.getDefaultPrefs().getString("desktopUserAgent", null)
        desktopUserAgent = desktopUa
    }
}
