package search

import alook.browser.ViewUtils

/** Titles of pages seen before, read from the history by their address. */
class TitleCache private constructor() {
    fun lookup(url: String): String? = ViewUtils.findPageByUrl(url)?.title?.takeIf { it.isNotEmpty() }

    companion object {
        private val instance = TitleCache()

        @JvmStatic
        fun getInstance(): TitleCache = instance
    }
}
