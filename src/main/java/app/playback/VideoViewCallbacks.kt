/*
 * Declares what a player host must provide: control visibility, fullscreen and screen lock,
 * snapshot and subtitle handling, pausing, resuming, resetting and releasing the player, and
 * loading or posting a page URL with headers and a stream type.
 */
package app.playback

import alook.browser.BaseBrowserActivity
import android.graphics.Bitmap

interface VideoViewCallbacks {
    fun showControls()
    fun addSubtitle(fileName: String, path: String)
    fun lockScreen()
    fun toggleFullscreen()
    /**
     * Returns a Boolean result for the save attempt.
     */
    fun saveSnapshot(bitmap: Bitmap): Boolean
    fun hideSubtitle()
    fun showSnapshot(bitmap: Bitmap)
    fun resetPlayer()
    fun hideSnapshot()
    fun releasePlayer()
    fun getPlayerSettings(): BaseBrowserActivity
    fun pausePlayback()
    fun resumePlayback()
    fun loadPage(url: String, headers: Map<*, *>, streamType: String)
    fun postPage(url: String, headers: Map<*, *>, streamType: String)
}
