/*
 * A TextureView that sizes itself from the video's dimensions, rotation, sample aspect ratio and a
 * numeric aspect mode, and passes SurfaceTexture events on to registered VideoPlayerListener
 * objects. The nested TextureListener holds the shared state: the current SurfaceTexture and
 * Surface, whether a size change has followed it, and the listener set. addCallback reads that
 * state so that a listener added late still gets the created and changed calls. onMeasure reads
 * its inputs from videoSize, which setAspectRatio and setVideoRotation write, and stores its
 * result back there.
 */
package app.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(14)
public final class VideoTextureView extends TextureView {

    /**
     * Holds the video width, height, sample aspect ratio, rotation and aspect mode that onMeasure
     * reads, and receives the measured size it writes.
     */
    public VideoSize videoSize = new VideoSize(this);

    public TextureListener textureListener;

    /**
     * A listener added after the surface exists is replayed onSurfaceCreated at once, then
     * onSurfaceChanged if a size change has come since. Both calls get the same holder, and
     * created always comes first. The listener is both key and value, so adding the same one twice
     * leaves a single entry.
     */
    public final void addCallback(VideoPlayerListener videoPlayerListener) {
        final TextureListener textureListener = this.textureListener;
        textureListener.callbacks.put(videoPlayerListener, videoPlayerListener);
        HolderImpl vh = null;
        SurfaceTexture surfaceTexture = textureListener.surfaceTexture;
        if (surfaceTexture != null) {
            vh = new HolderImpl(textureListener.view.get());
            videoPlayerListener.onSurfaceCreated(vh);
        }
        if (textureListener.sizeChanged) {
            if (vh == null) {
                vh = new HolderImpl(textureListener.view.get());
            }
            videoPlayerListener.onSurfaceChanged(vh);
        }
    }

    public VideoTextureView(final Context context) {
        super(context);
        // The listener is installed in the constructor so that it is in place before TextureView
        // can report a texture as available.
        final TextureListener e = new TextureListener(this);
        this.textureListener = e;
        this.setSurfaceTextureListener(e);
    }

    /**
     * Each call returns a new holder that wraps this view.
     */
    public SurfaceHolder getSurfaceHolder() {
        final SurfaceTexture surfaceTexture = this.textureListener.surfaceTexture;
        return new HolderImpl(this);
    }

    /**
     * Because onSurfaceTextureDestroyed returns false, TextureView leaves the texture unreleased,
     * and the listener still holds it. Setting it back after reattaching lets the view keep
     * showing the same texture rather than waiting for a new one.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        final SurfaceTexture surfaceTexture = this.textureListener.surfaceTexture;
        if (surfaceTexture != null && surfaceTexture != this.getSurfaceTexture()) {
            this.setSurfaceTexture(surfaceTexture);
        }
    }

    /**
     * Both accessibility hooks report this class's name in place of TextureView's.
     */
    @Override
    public final void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(VideoTextureView.class.getName());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VideoTextureView.class.getName());
    }

    @Override
    public final void onMeasure(int width, int height) {
        VideoSize rect = this.videoSize;
        // Sideways rotation swaps the incoming measure specs
        if (rect.videoRotation == 90 || rect.videoRotation == 270) {
            final int swap = width;
            width = height;
            height = swap;
        }
        // These fallbacks are used only when the video size is not yet known. With an UNSPECIFIED
        // spec, getDefaultSize returns the video dimension. Otherwise it returns the spec size.
        int defaultWidth = getDefaultSize(rect.videoWidth, width);
        int defaultHeight = getDefaultSize(rect.videoHeight, height);
        // Aspect ratio mode 3 keeps the measure specs as they came in
        if (rect.aspectRatio != 3) {
            if (rect.videoWidth > 0 && rect.videoHeight > 0) {
                final int mode = MeasureSpec.getMode(width);
                width = MeasureSpec.getSize(width);
                final int mode2 = MeasureSpec.getMode(height);
                height = MeasureSpec.getSize(height);
                // Integer.MIN_VALUE is MeasureSpec.AT_MOST. When both sides are bounded, the
                // aspect mode chooses how the video ratio meets the bounds.
                if (mode == Integer.MIN_VALUE && mode2 == Integer.MIN_VALUE) {
                    final float specWidth = width;
                    final float specHeight = height;
                    final float specAspect = specWidth / specHeight;
                    float displayAspect;
                    // Modes 4 and 5 force a fixed ratio of about 1.78 or 1.33. The rotated cases
                    // use its reciprocal, because the specs were already swapped.
                    if (rect.aspectRatio == 4) {
                        displayAspect = 1.7777778f;
                        if (rect.videoRotation == 90 || rect.videoRotation == 270) {
                            displayAspect = 0.5625f;
                        }
                    } else if (rect.aspectRatio == 5) {
                        displayAspect = 1.3333334f;
                        if (rect.videoRotation == 90 || rect.videoRotation == 270) {
                            displayAspect = 0.75f;
                        }
                    } else {
                        // The sample aspect ratio corrects the pixel ratio. For example, 720x576
                        // with SAR 16/15 gives 1.25 * 16 / 15, about 1.33.
                        displayAspect = rect.videoWidth / (float) rect.videoHeight;
                        if (rect.videoSarNum > 0 && rect.videoSarDen > 0) {
                            displayAspect = displayAspect * rect.videoSarNum / rect.videoSarDen;
                        }
                    }
                    // True when the video is relatively wider than the space it is given.
                    final boolean wider = displayAspect > specAspect;
                    switch (rect.aspectRatio) {
                        // Mode 1 grows the side that overshoots the bounds so that the area is
                        // filled. With bounds of 1000x1000 and a ratio of 2, the width becomes
                        // 2000 and the height stays 1000.
                        case 1: {
                            if (wider) {
                                width = (int) (specHeight * displayAspect);
                                break;
                            }
                            height = (int) (specWidth / displayAspect);
                            break;
                        }
                        case 0:
                        case 4:
                        // These modes shrink one side so that the video fits inside the bounds.
                        // With bounds of 1000x1000 and a ratio of 2, the height becomes 500.
                        case 5: {
                            if (!wider) {
                                width = (int) (specHeight * displayAspect);
                                break;
                            }
                            height = (int) (specWidth / displayAspect);
                            break;
                        }
                        // Any other mode also caps the size at the video's own pixels. For
                        // example, 640x360 video in 1000x1000 stays 640x360 instead of growing.
                        default: {
                            if (wider) {
                                width = Math.min(rect.videoWidth, width);
                                height = (int) (width / displayAspect);
                                break;
                            }
                            height = Math.min(rect.videoHeight, height);
                            width = (int) (height * displayAspect);
                            break;
                        }
                    }
                }
                else if (mode == 1073741824 && mode2 == 1073741824) {
                    final int scaledWidth = rect.videoWidth * height;
                    final int scaledHeight = width * rect.videoHeight;
                    if (scaledWidth < scaledHeight) {
                        width = scaledWidth / rect.videoHeight;
                    }
                    else if (scaledWidth > scaledHeight) {
                        height = scaledHeight / rect.videoWidth;
                    }
                }
                else if (mode == 1073741824) {
                    final int fittedHeight = rect.videoHeight * width / rect.videoWidth;
                    if (mode2 != Integer.MIN_VALUE || fittedHeight <= height) {
                        height = fittedHeight;
                    }
                }
                else if (mode2 == 1073741824) {
                    final int fittedWidth = rect.videoWidth * height / rect.videoHeight;
                    if (mode != Integer.MIN_VALUE || fittedWidth <= width) {
                        width = fittedWidth;
                    }
                }
                else {
                    int fittedWidth;
                    if (mode2 == Integer.MIN_VALUE && rect.videoHeight > height) {
                        fittedWidth = height * rect.videoWidth / rect.videoHeight;
                    }
                    else {
                        fittedWidth = rect.videoWidth;
                        height = rect.videoHeight;
                    }
                    if (mode == Integer.MIN_VALUE && fittedWidth > width) {
                        height = rect.videoHeight * width / rect.videoWidth;
                    }
                    else {
                        width = fittedWidth;
                    }
                }
            }
            else {
                width = defaultWidth;
                height = defaultHeight;
            }
        }
        rect.measuredWidth = width;
        rect.measuredHeight = height;
        // The stored values are reused here, so videoSize and the view agree on the measured size.
        this.setMeasuredDimension(this.videoSize.measuredWidth, this.videoSize.measuredHeight);
    }

    public void setAspectRatio(int aspectRatioMode) {
        this.videoSize.aspectRatio = aspectRatioMode;
        // Triggers a new measure pass so that onMeasure applies the new mode.
        requestLayout();
    }

    public void setVideoRotation(int degree) {
        this.videoSize.videoRotation = degree;
        // The degree is stored so that onMeasure swaps the specs at 90 and 270, and it also
        // rotates the view itself.
        this.setRotation(degree);
    }

    public View getView() {
        return this;
    }

    /**
     * Receives TextureView's surface events and keeps the latest texture state for addCallback and
     * onAttachedToWindow.
     */
    public static final class TextureListener implements TextureView.SurfaceTextureListener
    {

        /**
         * Used as a set of listeners. Iterating while another thread adds does not throw
         * ConcurrentModificationException.
         */
        public ConcurrentHashMap callbacks;
        /**
         * Holds the view weakly, so a holder can wrap null once the view has been collected.
         */
        public WeakReference<VideoTextureView> view;
        /**
         * Reset when a new texture arrives and set on each resize. addCallback uses it to decide
         * whether to replay onSurfaceChanged.
         */
        public boolean sizeChanged;
        public SurfaceTexture surfaceTexture;
        public Surface surface;

        public TextureListener(VideoTextureView textureView) {
            this.callbacks = new ConcurrentHashMap();
            this.view = new WeakReference<>(textureView);
        }

        @Override
        public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            this.surfaceTexture = surfaceTexture;
            this.surface = new Surface(surfaceTexture);
            // One holder is shared by every listener in this dispatch.
            this.sizeChanged = false;
            HolderImpl holder = new HolderImpl(this.view.get());
            for (Iterator iterator = this.callbacks.keySet().iterator(); iterator.hasNext();) {
                VideoPlayerListener videoPlayerListener = (VideoPlayerListener) iterator.next();
                videoPlayerListener.onSurfaceCreated(holder);
            }
        }

        @Override
        public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            this.surfaceTexture = surfaceTexture;
            // The flag stays set until the next texture becomes available.
            this.sizeChanged = true;
            HolderImpl holder = new HolderImpl(this.view.get());
            for (Iterator iterator = this.callbacks.keySet().iterator(); iterator.hasNext();) {
                VideoPlayerListener videoPlayerListener = (VideoPlayerListener) iterator.next();
                videoPlayerListener.onSurfaceChanged(holder);
            }
        }

        @Override
        public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return false;
        }

        @Override
        public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    /**
     * Wraps only the view reference and is handed to listeners as the SurfaceHolder.
     */
    public static final class HolderImpl implements SurfaceHolder
    {
        public VideoTextureView view;

        public HolderImpl(VideoTextureView view) {
            this.view = view;
        }
    }
}
