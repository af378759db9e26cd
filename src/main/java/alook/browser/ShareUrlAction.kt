/*
 * Callback that copies the captured URL, which may be null, to the clipboard through
 * ViewUtils.copyToClipboard.
 */
package alook.browser

class ShareUrlAction internal constructor(activity2: BrowserActivity, url2: String?) :
    Function0<Unit> {
    /**
     * invoke
     */
    override fun invoke() {
        ViewUtils.copyToClipboard(activity, url)
    }

    /**
     * activity
     */
    private val activity: BrowserActivity = activity2

    /**
     * url
     */
    private val url: String? = url2
}
