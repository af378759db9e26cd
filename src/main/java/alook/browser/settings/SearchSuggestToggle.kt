package alook.browser.settings

import alook.browser.AppUtils

/** Stores the "show search suggestions" switch. */
object SearchSuggestToggle : (Boolean) -> Unit {
    /**
     * Saves the new switch state under the "isShowSearchSuggest" key.
     */
    override fun invoke(value: Boolean) {
        AppUtils.putBoolean2("isShowSearchSuggest", value)
    }
}
