package app.ui.util

import alook.browser.AppUtils

/** The app's string resources for the Java callers (the e-book settings' labels). */
object ResourceUtils {
    @JvmStatic fun getString(resId: Int): String = AppUtils.appContext.getString(resId)
}
