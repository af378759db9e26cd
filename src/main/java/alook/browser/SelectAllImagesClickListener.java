/*
 * Toggles select-all for WebPageImageActivity's images. selectedList holds indexes into imageList;
 * a click either fills it with every index or empties it, and then refreshes the UI.
 */
package alook.browser;

import android.view.View;

import gallery.ImageInfo;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SelectAllImagesClickListener implements View.OnClickListener {

    public SelectAllImagesClickListener(WebPageImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        WebPageImageActivity that = this.activity;
        Intrinsics.checkNotNullParameter(that, "this$0");
        int i;
        // With an empty selection, every index from 0 to size-1 is added; for example, 4 images
        // give 0, 1, 2, 3.
        if (that.selectedList.isEmpty()) {
            List<ImageInfo> imageItems = that.imageList;
            if (imageItems == null) {
                // imageList must be assigned before the first click, or this throws.
                Intrinsics.throwUninitializedPropertyAccessException("imageList");
            }
            int size = imageItems.size();
            for (i = 0; i < size; i++) {
                that.selectedList.add(Integer.valueOf(i));
            }
        } else {
            List<ImageInfo> currentImages = that.imageList;
            if (currentImages == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageList");
            }
            // A partial selection is cleared and then refilled, so with 2 of 5 selected a click
            // gives all 5 with no duplicates.
            if (that.selectedList.size() != currentImages.size()) {
                that.selectedList.clear();
                List<ImageInfo> imageItems2 = that.imageList;
                if (imageItems2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imageList");
                }
                int size2 = imageItems2.size();
                for (i = 0; i < size2; i++) {
                    that.selectedList.add(Integer.valueOf(i));
                }
            } else {
                List<ImageInfo> imageItems3 = that.imageList;
                if (imageItems3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("imageList");
                }
                // This branch is reached only when the sizes already match, so a full selection is
                // cleared.
                if (that.selectedList.size() == imageItems3.size()) {
                    that.selectedList.clear();
                }
            }
        }
        that.updateUi();
    }

    public final WebPageImageActivity activity;

}
