/*
 * Subtitle list row handler: it fades the list out first, then acts on the weakly held player. Row
 * 0 clears pending clickRunnable callbacks and passes true to ViewUtils.setVisibleOrGone for the
 * subtitle label; any other row stores the cue key at index - 1 and reloads subtitles from the
 * player's formats.
 */
package app.playback;

import alook.browser.ViewUtils;
import alook.browser.video.VideoPlayerView;

import android.view.View;
import android.widget.TextView;

import java.util.Map;

import subtitles.VvtCue;
import kotlin.jvm.internal.Intrinsics;

public final class SubtitleClickListener implements View.OnClickListener {
    public final SubtitleListView owner;
    public final int index;

    public SubtitleClickListener(final SubtitleListView owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(final View view) {
        final SubtitleListView owner = this.owner;
        final int index = this.index;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.fadeOut();
        final VideoPlayerView video = owner.getWeakVideo().get();
        if (video != null) {
            // Index 0 is the "off" entry; the cues follow it
            final String key = (index == 0) ? null : owner.getCues().get(index - 1);
            if (key == null) {
                video.removeCallbacks(video.clickRunnable);
                final TextView subtitleLabel = video.subtitleLabel;
                if (subtitleLabel == null) {
                    // Throws when subtitleLabel was never set; the throw null after it is never
                    // reached.
                    Intrinsics.throwUninitializedPropertyAccessException("subtitleLbl");
                    throw null;
                }
                ViewUtils.setVisibleOrGone(subtitleLabel, true);
            } else {
                video.currentCueKey = key;
                final Map<String, VvtCue> formats = video.formats;
                video.setSubtitles(video.defaultCueKey, formats, false);
            }
        }
    }
}
