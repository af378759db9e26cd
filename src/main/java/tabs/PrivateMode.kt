package tabs

import alook.browser.AppUtils

object PrivateMode {

    /**
     * Read once from preferences, with private mode off by default. Later assignments are not
     * written back here.
     */
    var isPrivate = AppUtils.getDefaultPrefs().getBoolean("isPrivateMode", false)
}
