/*
 * Drives the video settings panel: five playback-speed labels, three fullscreen render modes,
 * mirror and background-play switches, and two extra buttons. onFinishInflate looks up the child
 * views and registers this object as their click or checked-change listener, so every choice
 * arrives in onClick or onCheckedChanged and is routed by view id. Settings go to a
 * VideoPlayerView reached through the weak reference set by setWeakVideo; when that reference is
 * unset or cleared, the labels still change color but nothing reaches a player. The chosen option
 * is shown by giving its label the color -10175103 and every other label -1.
 */
package alook.browser.video;

import alook.browser.R;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import alook.browser.theme.ThemeColors;

import app.video.ui.VideoCallbacks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class VideoSettingView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public Switch backgroundSwitch;
    public TextView croppingText;
    public TextView defaultText;
    public Switch mirrorSwitch;
    public TextView speed050Text;
    public TextView speed075Text;
    public TextView speed100Text;
    public TextView speed125Text;
    public TextView speed150Text;
    public TextView stretchingText;
    /**
     * The five speed labels in onFinishInflate's order, 1.5x down to 0.5x; used to clear every
     * speed highlight at once.
     */
    public List<TextView> timesTextViews;
    /**
     * Weak, so this panel doesn't keep the player alive; every use checks for null first.
     */
    public WeakReference<VideoPlayerView> videoRef;

    public VideoSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Walks the tree depth-first: each TextView gets a fill-and-stroke paint with a 0.3 px stroke,
     * which thickens its glyphs, and each nested ViewGroup is searched the same way.
     */
    public final void styleTextViews(ViewGroup container) {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                textView.getPaint().setStrokeWidth(0.3f);
            } else if (child instanceof ViewGroup) {
                styleTextViews((ViewGroup) child);
            }
        }
    }

    /**
     * Applies the speed to the player, then moves the highlight to the label matching the exact
     * float; a scale outside the five values leaves no label highlighted. Example: 1.25f calls
     * applyScale(1.25f), resets all five labels to -1, then colors speed125Text.
     */
    public final void selectSpeed(float scale) {
        WeakReference<VideoPlayerView> ref = this.videoRef;
        VideoPlayerView floatVideoView = ref != null ? ref.get() : null;
        if (floatVideoView != null) {
            floatVideoView.applyScale(scale);
        }

        if (this.timesTextViews == null) {
            // The list exists only after onFinishInflate, so a call before inflation ends here
            // with UninitializedPropertyAccessException.
            Intrinsics.throwUninitializedPropertyAccessException("timesTextViewList");
        }

        for (TextView v : this.timesTextViews) {
            v.setTextColor(-1);
        }

        if (scale == 1.5f) {
            this.speed150Text.setTextColor(-10175103);
        } else if (scale == 1.25f) {
            this.speed125Text.setTextColor(-10175103);
        } else if (scale == 1f) {
            this.speed100Text.setTextColor(-10175103);
        } else if (scale == 0.75f) {
            this.speed075Text.setTextColor(-10175103);
        } else if (scale == 0.5f) {
            this.speed050Text.setTextColor(-10175103);
        }
    }

    public final void resetSettings() {
        // Mode 0 is both highlighted and pushed to the player, whereas resetSpeedColors below only
        // recolors the labels and doesn't call applyScale.
        setFullscreenMode(0);
        resetSpeedColors();

        if (this.mirrorSwitch != null) {
            // setChecked fires onCheckedChanged if the state changes, which turns mirroring off on
            // the player too.
            this.mirrorSwitch.setChecked(false);
        }
        if (this.backgroundSwitch != null) {
            // Resyncs the switch to the global flag; if this changes the switch, its listener
            // writes the same value back.
            this.backgroundSwitch.setChecked(VideoPlayerView.Companion.isBackgroundPlayEnabled());
        }
    }

    public final void resetSpeedColors() {
        if (this.timesTextViews == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timesTextViewList");
        }

        for (TextView v : this.timesTextViews) {
            v.setTextColor(-1);
        }
        // Highlights the 1x label as the default.
        if (this.speed100Text != null) {
            this.speed100Text.setTextColor(-10175103);
        }
    }

    public final void setFullscreenMode(int mode) {
        // Highlighting happens first, so the panel updates even when no player is attached.
        highlightFullscreenMode(mode);

        WeakReference<VideoPlayerView> ref = this.videoRef;
        VideoPlayerView video = ref != null ? ref.get() : null;
        if (video != null) {
            video.setRenderMode(mode);
        }
    }

    public final void highlightFullscreenMode(int mode) {
        if (this.stretchingText != null) {
            this.stretchingText.setTextColor(-1);
        }
        if (this.croppingText != null) {
            this.croppingText.setTextColor(-1);
        }
        if (this.defaultText != null) {
            this.defaultText.setTextColor(-1);
        }

        // onClick sends 0 for default, 1 for cropping and 3 for stretching; any value besides 0
        // and 1 lands in the last branch, so 3 highlights stretchingText.
        if (mode == 0) {
            if (this.defaultText != null) {
                this.defaultText.setTextColor(-10175103);
            }
        } else if (mode == 1) {
            if (this.croppingText != null) {
                this.croppingText.setTextColor(-10175103);
            }
        } else {
            if (this.stretchingText != null) {
                this.stretchingText.setTextColor(-10175103);
            }
        }
    }

    public final WeakReference<VideoPlayerView> getWeakVideo() {
        return this.videoRef;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        Intrinsics.checkNotNullParameter(compoundButton, "buttonView");
        int checkButtonId = compoundButton.getId();
        // Mirroring applies per player, while background play goes to a flag on
        // VideoPlayerView.Companion that is set whether or not a player is attached.
        if (checkButtonId == R.id.video_mirror_switch) {
            WeakReference<VideoPlayerView> ref = this.videoRef;
            VideoPlayerView floatVideoView = ref != null ? ref.get() : null;
            if (floatVideoView != null) {
                floatVideoView.setMirrored(z);
            }
        } else if (checkButtonId == R.id.video_background_switch) {
            VideoPlayerView.Companion.setBackgroundPlayEnabled(z);
        }
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        int clickButtonId = view.getId();
        // Speed labels go to selectSpeed and fullscreen labels to setFullscreenMode; the two extra
        // buttons call resumeVideo on the player's delegate and toggleFullscreen on the player.
        switch (clickButtonId) {
            case R.id.fifty_percent:
                selectSpeed(0.5f);
                break;
            case R.id.fullscreen_cropping:
                setFullscreenMode(1);
                break;
            case R.id.fullscreen_default:
                setFullscreenMode(0);
                break;
            case R.id.fullscreen_stretching:
                setFullscreenMode(3);
                break;
            case R.id.hundred_fifty_percent:
                selectSpeed(1.5f);
                break;
            case R.id.hundred_percent:
                selectSpeed(1.0f);
                break;
            case R.id.hundred_twenty_five_percent:
                selectSpeed(1.25f);
                break;
            case R.id.seventy_five_percent:
                selectSpeed(0.75f);
                break;
            case R.id.video_show_more_gestures:
                WeakReference<VideoPlayerView> ref = this.videoRef;
                VideoPlayerView video = ref != null ? ref.get() : null;
                if (video != null) {
                    VideoCallbacks mFloatVideoDelegate = video.getMFloatVideoDelegate();
                    if (mFloatVideoDelegate != null) {
                        mFloatVideoDelegate.resumeVideo();
                    }
                }
                break;
            case R.id.video_show_more_settings:
                WeakReference<VideoPlayerView> ref_settings = this.videoRef;
                VideoPlayerView video_settings = ref_settings != null ? ref_settings.get() : null;
                // With no player, control falls through to default and nothing happens.
                if (video_settings != null) {
                    video_settings.toggleFullscreen();
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.stretchingText = findViewById(R.id.fullscreen_stretching);
        this.croppingText = findViewById(R.id.fullscreen_cropping);
        this.defaultText = findViewById(R.id.fullscreen_default);

        if (this.stretchingText != null) {
            this.stretchingText.setOnClickListener(this);
        }
        if (this.croppingText != null) {
            this.croppingText.setOnClickListener(this);
        }
        if (this.defaultText != null) {
            this.defaultText.setOnClickListener(this);
        }

        TextView textView = findViewById(R.id.video_show_more_settings);
        textView.setTextColor(ThemeColors.createButtonColors(-1, -8553091, -8553091));
        textView.setOnClickListener(this);

        TextView gestureView = findViewById(R.id.video_show_more_gestures);
        gestureView.setTextColor(ThemeColors.createButtonColors(-1, -8553091, -8553091));
        gestureView.setOnClickListener(this);

        this.speed150Text = findViewById(R.id.hundred_fifty_percent);
        this.speed125Text = findViewById(R.id.hundred_twenty_five_percent);
        this.speed100Text = findViewById(R.id.hundred_percent);
        this.speed075Text = findViewById(R.id.seventy_five_percent);
        this.speed050Text = findViewById(R.id.fifty_percent);

        if (this.speed150Text != null) {
            this.speed150Text.setOnClickListener(this);
        }
        if (this.speed125Text != null) {
            this.speed125Text.setOnClickListener(this);
        }
        if (this.speed100Text != null) {
            this.speed100Text.setOnClickListener(this);
        }
        if (this.speed075Text != null) {
            this.speed075Text.setOnClickListener(this);
        }
        if (this.speed050Text != null) {
            this.speed050Text.setOnClickListener(this);
        }

        this.timesTextViews = new ArrayList();
        this.timesTextViews.add(this.speed150Text);
        this.timesTextViews.add(this.speed125Text);
        this.timesTextViews.add(this.speed100Text);
        this.timesTextViews.add(this.speed075Text);
        this.timesTextViews.add(this.speed050Text);

        this.mirrorSwitch = findViewById(R.id.video_mirror_switch);
        if (this.mirrorSwitch != null) {
            this.mirrorSwitch.setOnCheckedChangeListener(this);
        }

        this.backgroundSwitch = findViewById(R.id.video_background_switch);
        // The switch is set from the global flag before its listener is attached, so this initial
        // sync doesn't call setBackgroundPlayEnabled.
        if (this.backgroundSwitch != null) {
            this.backgroundSwitch.setChecked(VideoPlayerView.Companion.isBackgroundPlayEnabled());
        }
        if (this.backgroundSwitch != null) {
            this.backgroundSwitch.setOnCheckedChangeListener(this);
        }

        // Runs last over the whole panel, so every descendant TextView gets the stroke style,
        // including those found above.
        styleTextViews(this);
    }

    public final void setWeakVideo(WeakReference<VideoPlayerView> ref) {
        this.videoRef = ref;
    }
}
