package util

import alook.browser.AppUtils
import android.view.View

/** The main screen's display cutout (a notch) and its size class, for the bars' buttons and title. */
object ScreenCutoutUtil {
    /** The cutout's safe inset at the main screen's start edge (its right in right-to-left layouts); 0 without a cutout. */
    @JvmStatic fun startPadding(): Int {
        val decor = AppUtils.mainActivity?.window?.decorView ?: return 0
        val cutout = decor.rootWindowInsets?.displayCutout ?: return 0
        return if (decor.layoutDirection == View.LAYOUT_DIRECTION_RTL) cutout.safeInsetRight else cutout.safeInsetLeft
    }

    /** A large screen (the tablet layout). */
    @JvmStatic fun isLargeScreen(): Boolean = AppUtils.isLargeScreen()
}
