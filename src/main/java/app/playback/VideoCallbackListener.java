/*
 * Network receiver listener that only holds a player reference; it declares no methods of its own.
 */
package app.playback;

import alook.browser.video.VideoPlayerView;

public final class VideoCallbackListener implements q8.NetworkReceiver.Listener {
    public final VideoPlayerView video;

    public VideoCallbackListener(final VideoPlayerView video) {
        this.video = video;
    }
}
