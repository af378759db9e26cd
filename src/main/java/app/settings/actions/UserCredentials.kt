package app.settings.actions

import alook.browser.AppUtils
import alook.browser.ViewUtils

object UserCredentials {
    var userId: String = ViewUtils.decryptAes(AppUtils.getString2("userId", ""), true)
    var userToken: String = ViewUtils.decryptAes(AppUtils.getString2("userToken", ""), true)

    /**
     * Logged in means a non-empty user id; the token is not checked.
     */
    val isLoggedIn: Boolean get() = userId.isNotEmpty()
}
