package tabs

import alook.browser.TabReference
import alook.browser.buildRequestHeaders

/**
 * Current element information
 * @property link Link
 * @property image image
 * @property screenX X
 * @property screenY Y
 * @property images images
 * @property title title
 * @property textContent Text content
 * @property referrer source page
 * @property userAgent User Agent
 * @property blobSource blob source
 */
data class PageElements(
    val link: String?,
    val image: String?,
    val screenX: Int?,
    val screenY: Int?,
    val images: ArrayList<String>,
    val title: String?,
    val textContent: String?,
    var referrer: String?,
    var userAgent: String?,
    @JvmField
    var blobSource: TabReference?
) {
    /**
     * Returns a new map on each call, built from userAgent and referrer only; the other three
     * inputs are null.
     */
    fun buildHeaders(): HashMap<String, String> =
        buildRequestHeaders(userAgent, referrer, null, null, null)
}
