package alook.browser

import com.bumptech.glide.load.model.Headers

/** Request headers that UrlUtils.toLoadable hands to Glide with an image URL. */
class HeaderMap(private val headers: Map<String, String>) : Headers {
    override fun getHeaders(): Map<String, String> = headers
}
