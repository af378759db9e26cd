package tabs

import com.torbelix.xwalk.refactor.f_2
import kotlin.jvm.internal.Lambda

/** Loads a URL in the web view. */
class LoadUrlTask(
    webView: SwipeNavigationWebView,
    val url: String
) : Lambda<Unit>(0), () -> Unit {

    /**
     * The URL is fixed at construction, so every run passes the same string.
     */
    val webView: f_2 = webView

    override fun invoke() {
        webView.q(url)
    }
}
