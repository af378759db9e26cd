/*
 * When a dialog is cancelled, clears the given image download target through the loader's Glide
 * request manager, which cancels its request and frees what it holds.
 */
package alook.browser;

import android.content.DialogInterface;

import glideloader.GlideImageLoader;
import kotlin.jvm.internal.Intrinsics;

public final class TargetCancelListener implements DialogInterface.OnCancelListener {
    public final GlideImageLoader presenter;
    public final ImageDownloadTarget target;

    public TargetCancelListener(GlideImageLoader presenter, ImageDownloadTarget target) {
        this.presenter = presenter;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        GlideImageLoader presenter = this.presenter;
        ImageDownloadTarget target = this.target;
        // Only target is null-checked; a null presenter fails when requestManager is read.
        Intrinsics.checkNotNullParameter(target, "$target");
        presenter.requestManager.clear(target);
    }
}
