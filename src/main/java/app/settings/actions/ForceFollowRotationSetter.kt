/*
 * Copies the Boolean into VideoPlayerView.ForceFollowRotation and persists that same value, so the
 * live flag and the stored setting match.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.video.VideoPlayerView

internal object ForceFollowRotationSetter : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        VideoPlayerView.ForceFollowRotation = it as Boolean
        AppUtils.putBoolean("ForceFollowRotation", VideoPlayerView.ForceFollowRotation)
    }
}
