/*
 * Long-press handler for an image in the web page image grid. It looks up the image at the
 * holder's adapter position and offers a dialog to save it. When the image has known dimensions,
 * the dialog also offers a filter for larger images. While the activity is saving it does nothing
 * but still reports the press as handled. A position with no image returns false.
 */
package alook.browser;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import gallery.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;

public final class WebPageImageLongClickListener implements View.OnLongClickListener {
    public final WebPageImageActivity activity;
    public final BookmarkViewHolder holder;

    public WebPageImageLongClickListener(WebPageImageActivity activity, BookmarkViewHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        AlertDialog.Builder builder;
        WebPageImageActivity activity = this.activity;
        RecyclerView.ViewHolder holder = this.holder;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        // getAdapterPosition is -1 when the holder is not bound. getOrNull turns that, or any
        // out-of-range index, into null.
        int position = holder.getAdapterPosition();
        boolean handled = true;
        if (!activity.saving) {
            List<ImageInfo> imageList = activity.imageList;
            if (imageList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageList");
                throw null;
            }
            ImageInfo item = CollectionsKt.getOrNull(imageList, position);
            if (item == null) {
                handled = false;
            } else {
                // The smaller side decides whether the filter entry is shown, and it is also
                // passed to the listener. An image of 800x600 gives 600 and adds the entry; 800x0
                // gives 0 and omits it.
                double min = Math.min(item.width, item.height);
                ArrayList items = CollectionsKt.arrayListOf(new String[]{activity.getString(R.string.save_to_pictures)});
                if (min > 0.0) {
                    items.add(activity.getString(R.string.filter_larger_images));
                }
                builder = DarkTheme.createAlertBuilder(activity, true);
                // The dialog passes the chosen index: 0 is save and 1 is the filter entry when
                // present.
                builder.setItems((CharSequence[]) items.toArray(new String[0]), new SaveImageDialogListener(activity, item, min));
                builder.show();
            }
        }
        return handled;
    }
}
