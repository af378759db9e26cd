package app.player;

/**
 * The render surface that VideoTextureView hands to a VideoPlayerListener.
 */
public interface SurfaceHolder {
}
