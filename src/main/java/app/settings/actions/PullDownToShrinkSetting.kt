/*
 * Applies the video pull-down-to-shrink toggle to VideoPlayerView's static flag right away. It
 * then persists the value read back from that flag under "isVideoPullDownToShink".
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.video.VideoPlayerView

object PullDownToShrinkSetting : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        VideoPlayerView.pullDownToShrink = it
        AppUtils.putBoolean2("isVideoPullDownToShink", VideoPlayerView.pullDownToShrink)
    }
}
