package alook.browser;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import gallery.ImageItem;

import java.util.ArrayList;
import java.util.List;

import o9.e_2;
import o9.n_2;

public final class WebPageImageLongClickListener implements View.OnLongClickListener {
    public final WebPageImageActivity activity;
    public final BookmarkViewHolder holder;

    public WebPageImageLongClickListener(WebPageImageActivity activity, BookmarkViewHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        androidx.appcompat.app.b_2.a_2 builder;
        WebPageImageActivity activity = this.activity;
        RecyclerView.b0_2 holder = this.holder;
        x9.g_2.e(activity, "this$0");
        x9.g_2.e(holder, "$holder");
        int position = holder.d();
        boolean handled = true;
        // While saving, the press is still consumed (true is returned) but nothing is shown.
        if (!activity.saving) {
            List<ImageItem> imageList = activity.imageList;
            if (imageList == null) {
                x9.g_2.i("imageList");
                throw null;
            }
            ImageItem item = (ImageItem) n_2.y(position, imageList);
            // A null item returns false, so the long press is not consumed.
            if (item == null) {
                handled = false;
            } else {
                // The smaller side decides whether the filter entry is offered. An image with zero
                // width or height gets only the save entry; 800x600 gives 600 and both entries.
                double min = Math.min(item.width, item.height);
                ArrayList items = new ArrayList(new e_2(new String[]{activity.getString(R.string.save_to_pictures)}, true));
                if (min > 0.0) {
                    items.add(activity.getString(R.string.filter_larger_images));
                }
                builder = DarkTheme.createAlertBuilder(activity, true);
                // min is passed on, so the listener sees the same value that decided which entries
                // were offered.
                builder.b((CharSequence[]) items.toArray(new String[0]), new SaveImageDialogListener(activity, item, min));
                builder.h();
            }
        }
        return handled;
    }
}
