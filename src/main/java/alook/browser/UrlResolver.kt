package alook.browser

import alook.browser.theme.IoHelper

object UrlResolver : (String) -> String? {
    override fun invoke(input: String): String? {
        // Returns null without an app controller, or when conversion gives an empty string.
        return if (Dimens.appController != null) {
            IoHelper.toUrlString(input)?.takeIf { it.isNotEmpty() }
        } else {
            null
        }
    }

    /** The same lookup under the name Dimens calls. */
    fun resolve(input: String): String? = invoke(input)
}
