/*
 * Two tasks picked by kind: 0 copies the player's texture container width into rewindOffset and
 * its height into forwardOffset, throwing if the container was never set; any other kind calls
 * a(1) on the target as a BrowserStartupControllerImpl.
 */
package app.playback;

import alook.browser.video.VideoPlayerView;

import android.view.View;

import org.chromium.content.browser.BrowserStartupControllerImpl;
import kotlin.jvm.internal.Intrinsics;

public final class TextureSizeRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TextureSizeRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final VideoPlayerView video = (VideoPlayerView) target;
                Intrinsics.checkNotNullParameter(video, "this$0");
                final View textureViewContainer = video.textureContainer;
                if (textureViewContainer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTextureViewContainer");
                    throw null;
                }
                // View sizes read 0 until layout has run, so running this before layout stores
                // zeros.
                video.rewindOffset = textureViewContainer.getWidth();
                video.forwardOffset = textureViewContainer.getHeight();
                break;
            default:
                ((BrowserStartupControllerImpl) target).a(1);
                break;
        }
    }
}
