/*
 * Applies a chosen playback speed label. The label's index in options picks the speed from
 * VideoPlayerView.playbackSpeeds, so both lists must share the same order. The speed is saved as
 * GPlaybackRate and pushed to every open tab.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.video.VideoPlayerView
import tabs.TabManager

class PlaybackRateSelectAction(speeds: Array<Float>, val options: List<String>) : Function1<String, Unit> {
	override fun invoke(it: String) {
		val speed = VideoPlayerView.playbackSpeeds[options.indexOf(it)]
		AppUtils.getDefaultPrefs().edit().putFloat("GPlaybackRate", speed).apply()
		for (tab in TabManager.tabs) {
			tab.setPlaybackRate(true)
		}
	}
}
