/*
 * Flips the chapter list between ascending and descending order for the chapter search dialog. The
 * order is stored in the static ChapterSearchDialog.descending, so every dialog instance shares it
 * and it outlives any single one. After the flip, the button label, the filtered list, the adapter
 * and the bottom sheet are refreshed, in that order.
 */
package alook.browser.ebook;

import alook.browser.R;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SortToggleClickListener implements View.OnClickListener {

    public final ChapterSearchDialog dialog;

    public final TextView textView;

    public SortToggleClickListener(TextView textView, ChapterSearchDialog chapterSearchDialog) {
        this.dialog = chapterSearchDialog;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        ChapterSearchDialog chapterSearchDialog = this.dialog;
        TextView textView = this.textView;
        boolean wasDescending = ChapterSearchDialog.descending;
        Intrinsics.checkNotNullParameter(textView, "$this_actionButton");
        Intrinsics.checkNotNullParameter(chapterSearchDialog, "this$0");
        ChapterSearchDialog.descending = !ChapterSearchDialog.descending;
        // The label names the new order; for example, after a click from ascending, the button
        // reads descending.
        textView.setText(ChapterSearchDialog.descending ? R.string.descending : R.string.ascending);
        this.dialog.filterChapters();
        RecyclerView recyclerView = this.dialog.recyclerView;
        // If the recyclerView was never set, this throws after the order flag and the label have
        // already changed.
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        // notifyDataSetChanged redraws every row because the order of the whole list has changed.
        // A list with no adapter skips this step.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        this.dialog.setupBottomSheet();
    }
}
