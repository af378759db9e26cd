/*
 * Sleep-timer option click handler: tapping an option that is already selected does nothing;
 * otherwise, on the weakly held player, it resets the seek state, stores the minute count in
 * bufferPercent2 and updates the player's settingView selection. A non-zero count also sets a
 * deadline and posts the hide runnable one second later.
 */
package app.playback;

import alook.browser.video.VideoPlayerView;
import alook.browser.video.VideoSettingView;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.Reference;
import kotlin.jvm.internal.Intrinsics;

public final class SettingOptionClickListener implements View.OnClickListener {
    public final TextView option;
    public final VideoSettingView settingView;
    public final int minutes;

    public SettingOptionClickListener(final TextView option, final VideoSettingView settingView, final int minutes) {
        this.option = option;
        this.settingView = settingView;
        this.minutes = minutes;
    }

    @Override
    public final void onClick(final View view) {
        final TextView option = this.option;
        final VideoSettingView settingView = this.settingView;
        final int n = this.minutes, DEFAULT_VALUE = VideoSettingView.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(option, "$option");
        Intrinsics.checkNotNullParameter(settingView, "this$0");
        if (!option.isSelected()) {
            final Reference videoRef = settingView.getWeakVideo();
            if (videoRef != null) {
                final VideoPlayerView video = (VideoPlayerView) videoRef.get();
                if (video != null) {
                    video.resetSeekState();
                    video.bufferPercent2 = n;
                    // Uses the player's own settingView, which need not be the one this listener
                    // was built with, and skips the update when it is null.
                    final VideoSettingView settingView2 = video.settingView;
                    if (settingView2 != null) {
                        settingView2.updateSleepTimerSelection(n);
                    }
                    if (n != 0) {
                        // Deadline on the elapsedRealtime clock: 15 minutes gives 900000 ms after
                        // now, and the L suffix keeps the product in long arithmetic. A count of 0
                        // sets no deadline.
                        video.lastPlayTime = n * 60_000L + SystemClock.elapsedRealtime();
                        video.handler.postDelayed(video.hideRunnable, 1_000L);
                    }
                }
            }
        }
    }
}
