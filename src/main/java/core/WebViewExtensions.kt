package core

import com.torbelix.xwalk.refactor.f_2

object WebViewExtensions {
    /** Loads url in the view as a navigation of the page. */
    @JvmStatic
    fun loadPage(view: f_2, url: String) {
        view.q(url)
    }
}
