package alook.browser

object UserAgentHolder {
    var defaultUserAgent: String? = null

    var mobileUserAgent: String?

    var desktopUserAgent: String?

    init {
        // Both values are read from preferences once, on first access, and stay null when unset.
        val mobileUa: String? = AppUtils.getDefaultPrefs().getString("mobileUserAgent", null)
        mobileUserAgent = mobileUa
        val desktopUa: String? = AppUtils.getDefaultPrefs().getString("desktopUserAgent", null)
        desktopUserAgent = desktopUa
    }
}
