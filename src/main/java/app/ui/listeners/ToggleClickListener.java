package app.ui.listeners;

import alook.browser.files.activity.FileActivity;

import android.view.View;

import playback.PlaybackController;
import player.PlayerControl;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 toggles select mode on FileActivity; any other kind toggles playback on PlayerControl.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ToggleClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                final FileActivity activity = (FileActivity) target;
                int i = FileActivity.initialValue;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.toggleSelectMode();
                return;
            }
            default: {
                final PlayerControl control = (PlayerControl) target;
                Intrinsics.checkNotNullParameter(control, "this$0");
                PlaybackController playbackController = control.playbackController;
                if (playbackController != null) {
                    // Stops when running, otherwise starts; with no controller, playback is left
                    // alone.
                    if (playbackController.running) {
                        playbackController.stop();
                    } else {
                        playbackController.start();
                    }
                }
                // Runs even without a controller, so the controls reflect the current state.
                control.refreshState();
                return;
            }
        }
    }
}
