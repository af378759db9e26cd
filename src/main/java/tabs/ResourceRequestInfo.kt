/*
 * Holds what is known about one media resource found on a page: its URL, the page and referrer it
 * came from, cookie, cross-origin mode, MIME type and subtitle cues. It turns these into request
 * headers through Dimens.buildRequestHeaders. The web view is held only through a weak reference.
 */
package tabs

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.HostRules
import alook.browser.UrlUtils
import com.torbelix.xwalk.refactor.f_2
import subtitles.VvtCue
import java.lang.ref.WeakReference

class ResourceRequestInfo(
    var url: String,
    var enabled: Boolean,
    var title: String,
    var selected: Boolean,
    var mainDocumentURL: String,
    var refererURL: String,
    var cookie: String?,
    var isAudio: Boolean,
    var isLive: Boolean,
    var crossorigin: String,
    cues: HashMap<String, VvtCue>,
    var mimeType: String?,
    webView: SwipeNavigationWebView?,
) {
    var sources: List<String>? = null
    /** The other files of a folder the player plays after this one (set by the file screens). */
    @JvmField var resourceHeaders: List<String>? = null
    var cues: Map<String, VvtCue> = cues
    var webViewRef: WeakReference<f_2>? = null

    init {
        if (webView != null) {
            webViewRef = WeakReference(webView)
        }
    }

    /**
     * Builds an enabled, unselected entry with empty strings for the other text fields and an
     * empty cookie string rather than null. It has no cues and no web view, so webViewRef stays
     * null.
     */
    constructor(url: String, title: String) :
            this(url, true, title, false, "", "", "", false, false, "", HashMap(), null, null)

    val isVideoSite: Boolean
        get() {
            val uri = UrlUtils.parseUri(this.mainDocumentURL)
            val host = uri.host ?: return false
            for (specialHost in HostRules.specialHosts) {
                if (host.contains(specialHost)) return true
            }
            // On a .bilibili.com host the result is true only when the path exists and does not
            // start with "/video". A null path gives false.
            if (host.endsWith(".bilibili.com")) {
                return uri.path?.let { !it.startsWith("/video") } == true
            }
            return AppUtils.youtubeEnabled && host.contains("youtube.com")
        }

    fun buildRequestHeaders(): HashMap<String, String> {
        return Dimens.buildRequestHeaders(
            cookie,
            refererURL,
            crossorigin,
            url,
            mainDocumentURL
        )
    }
}
