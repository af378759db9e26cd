/*
 * Applies a chosen bookmark corner radius: the value is set on BrowserPrefs, saved to preferences,
 * and the main activity's web view controller re-applies its theme when both exist.
 */
package alook.browser.settings

import alook.browser.AppUtils
import app.settings.actions.BrowserPrefs

internal class BookmarkCornerRadiusSelected(
    private val values: Array<Int>,
    private val options: List<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        val index = options.indexOf(it)
        // Options and values are index-aligned, so the third label selects values[2].
        val value = values[index]
        BrowserPrefs.bookmarkCornerRadius = value
        AppUtils.putInt2("bookmarkCornerRadius", value)
        val activity = AppUtils.mainActivity
        if (activity != null) {
            val controller = activity.webViewController
            if (controller != null) {
                controller.applyTheme()
            }
        }
    }
}
