/*
 * Speed-option click handler: it saves the chosen rate as the float preference "GPlaybackRate" in
 * the default preferences, then, if the weakly held player still exists, refreshes its speed list
 * and toggles its side bar.
 */
package app.playback;

import alook.browser.AppUtils;
import alook.browser.video.VideoPlayerView;

import android.view.View;

import java.lang.ref.WeakReference;
import kotlin.jvm.internal.Intrinsics;

public final class PlaybackRateClickListener implements View.OnClickListener {
    public final float rate;
    public final WeakReference weakVideo;

    public PlaybackRateClickListener(final float rate, final WeakReference weakVideo) {
        this.rate = rate;
        this.weakVideo = weakVideo;
    }

    @Override
    public final void onClick(final View view) {
        final float rate = this.rate;
        final WeakReference weakVideo = this.weakVideo;
        Intrinsics.checkNotNullParameter(weakVideo, "$weakThis");
        final boolean isCountdownMode = VideoPlayerView.isCountdownMode;
        // The preference is written before the player check, so the rate is kept even when the
        // player is gone; apply writes to disk asynchronously.
        AppUtils.getDefaultPrefs().edit().putFloat("GPlaybackRate", rate).apply();
        if (weakVideo.get() != null) {
            final VideoPlayerView videoView = (VideoPlayerView) weakVideo.get();
            Intrinsics.checkNotNull(videoView);
            videoView.updateSpeedList();
            final VideoPlayerView video = (VideoPlayerView) weakVideo.get();
            Intrinsics.checkNotNull(video);
            video.toggleSideBar();
        }
    }
}
