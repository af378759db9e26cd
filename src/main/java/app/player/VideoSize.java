package app.player;

/**
 * The video's size, sample aspect, rotation and aspect mode that VideoTextureView measures from,
 * and the size it measured last.
 */
public final class VideoSize {
    public final VideoTextureView view;
    public int videoWidth;
    public int videoHeight;
    public int videoSarNum;
    public int videoSarDen;
    public int videoRotation;
    public int aspectRatio;
    public int measuredWidth;
    public int measuredHeight;

    public VideoSize(VideoTextureView view) {
        this.view = view;
    }

    /** Sets the video's pixel size and asks the view to measure again. */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        view.requestLayout();
    }
}
