package app.settings.actions

import alook.browser.AppUtils
import alook.browser.ViewUtils

object UserCredentials {
    var userId: String = ViewUtils.decryptAes(AppUtils.getString2("userId", ""), true)
    var userToken: String = ViewUtils.decryptAes(AppUtils.getString2("userToken", ""), true)
    /** Where the account and sync requests go: the pref "syncServer", by default a server on this machine. */
    var syncServer: String = AppUtils.getString2("syncServer", "http://127.0.0.1:8790/")

    /**
     * Logged in means a non-empty user id; the token is not checked.
     */
    val isLoggedIn: Boolean get() = userId.isNotEmpty()
}
