/*
 * Acts on a choice in an image's dialog: index 0 saves the image, and any other index filters the
 * web-page image list by the image's formatted size.
 */
package alook.browser;

import android.content.DialogInterface;


import gallery.ImageInfo;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SaveImageDialogListener implements DialogInterface.OnClickListener {
    public final WebPageImageActivity activity;
    public final ImageInfo image;
    public final double sizeValue;

    public SaveImageDialogListener(WebPageImageActivity webPageImageActivity, ImageInfo imageInfo, double sizeValue) {
        this.activity = webPageImageActivity;
        this.image = imageInfo;
        this.sizeValue = sizeValue;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WebPageImageActivity webPageImageActivity = this.activity;
        ImageInfo imageInfo = this.image;
        double sizeValue = this.sizeValue;
        List<ImageInfo> list = WebPageImageActivity.pendingImages;
        Intrinsics.checkNotNullParameter(webPageImageActivity, "this$0");
        Intrinsics.checkNotNullParameter(imageInfo, "$image");
        if (i == 0) {
            // The image is stored on the activity before the request, so the permission result can
            // find what to save; the request code ties that result back to this save.
            webPageImageActivity.pendingSaveImage = imageInfo;
            webPageImageActivity.requestStoragePermission(R.id.save_image_request_code);
            return;
        }
        // Every index other than 0 lands here and uses the size captured when the dialog was
        // built.
        webPageImageActivity.applyFilter(SizeFormatter.format(sizeValue));
    }
}
