package app.settings.actions

import alook.browser.AppUtils

/**
 * Handles the "Search at bottom" preference change.
 * Stores whether the selected value equals [bottomKey].
 *
 * @param bottomKey the string value representing bottom position
 */
class SearchBottomPrefHandler(
    val bottomKey: String
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        // Any other value, including null, stores false. With bottomKey "bottom", the arg "top"
        // stores false.
        val isChecked = arg == bottomKey
        AppUtils.putBoolean2("isSearchAtBottom", isChecked)
    }
}
