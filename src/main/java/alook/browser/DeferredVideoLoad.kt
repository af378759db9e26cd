/*
 * Holds a video player view and page data so a video load can run later, passing each page field
 * through.
 */
package alook.browser

import app.webview.PageData

class DeferredVideoLoad(
    private val videoPlayerView: alook.browser.video.VideoPlayerView,
    private val pageData: PageData,
    private val isSanwish: Boolean
) {
    fun loadVideo() {
        // When tags is null, it becomes a one-element list holding the page URL.
        videoPlayerView.loadVideo(pageData.pageUrl, pageData.mainDocumentUrl, pageData.tags ?: listOf(pageData.pageUrl), pageData.headers, pageData.title, isSanwish, pageData.isVideoSite, pageData.cues, pageData.sessionId)
    }
}
