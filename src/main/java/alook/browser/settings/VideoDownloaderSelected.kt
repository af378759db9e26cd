/*
 * Saves the chosen video downloader, storing an empty string when the first option is picked.
 */
package alook.browser.settings

import alook.browser.AppUtils

internal class VideoDownloaderSelected(
    private val options: ArrayList<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        val x = if (it == options[0]) "" else it
        AppUtils.putString2("videoDownloader", x)
    }
}
