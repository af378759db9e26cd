package tabs

import alook.browser.AppUtils

object PrivateMode {

    /**
     * Read once from preferences, with private mode off by default. Later assignments are not
     * written back here.
     */
    @JvmField
    var isPrivate = AppUtils.getDefaultPrefs().getBoolean("isPrivateMode", false)

    /** The same flag under the name the tab commands use. */
    var enabled: Boolean
        get() = isPrivate
        set(value) { isPrivate = value }
}
