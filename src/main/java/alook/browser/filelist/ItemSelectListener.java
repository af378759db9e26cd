/*
 * Toggles one row in the fragment's selectedPositions. It then sets the row's checked state from
 * the updated collection and refreshes the edit toolbar.
 */
package alook.browser.filelist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ShortcutViewHolder;
import kotlin.jvm.internal.Intrinsics;

public final class ItemSelectListener implements View.OnClickListener {

    public final FileListFragment fragment;
    public final int position;
    public final RecyclerView.ViewHolder holder;

    public ItemSelectListener(FileListFragment fragment, int position, RecyclerView.ViewHolder holder) {
        this.fragment = fragment;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        FileListFragment fragment = this.fragment;
        int position = this.position;
        RecyclerView.ViewHolder holder = this.holder;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        // Integer.valueOf makes contains, remove and add work on the position value. With {2, 5}
        // selected, clicking row 5 leaves {2}, and clicking row 7 gives {2, 5, 7}.
        if (fragment.selectedPositions.contains(Integer.valueOf(position))) {
            fragment.selectedPositions.remove(Integer.valueOf(position));
        } else {
            fragment.selectedPositions.add(Integer.valueOf(position));
        }
        // The holder must be a ShortcutViewHolder, or this cast throws ClassCastException.
        ShortcutViewHolder vh = (ShortcutViewHolder) holder;
        // The state is read back after the toggle instead of being inverted locally, so the
        // checkbox always matches selectedPositions.
        boolean isChecked = fragment.selectedPositions.contains(Integer.valueOf(position));
        vh.setChecked(isChecked);
        fragment.updateEditToolbar();
    }
}
