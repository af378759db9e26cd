package app.player;

/**
 * Told when the render surface of a VideoTextureView is created or resized.
 */
public interface VideoPlayerListener {
    void onSurfaceCreated(SurfaceHolder holder);

    void onSurfaceChanged(SurfaceHolder holder);
}
