/*
 * Task that starts playback of a captured resource in VideoPlayerView. It uses the resource URL,
 * its page URL, request headers, title, cues and the given isVideo flag.
 */
package alook.browser

import alook.browser.video.VideoPlayerView
import tabs.ResourceRequestInfo

internal class ScriptDocument(
    private val video: VideoPlayerView,
    private val info: ResourceRequestInfo,
    private val isVideo: Boolean
) : Function0<Unit> {
    override fun invoke() {
        val url = info.url
        val pageUrl = info.mainDocumentUrl
        // When resourceHeaders is null, a new list holding just the resource URL is passed in its
        // place; the last argument is always null.
        video.play(
            url,
            pageUrl,
            info.resourceHeaders ?: mutableListOf(url),
            info.buildRequestHeaders(),
            info.title,
            isVideo,
            info.isVideoSite,
            info.cues,
            null
        )
    }
}
