/*
 * Select-all toggle for the downloads fragment. It rewrites the fragment's selectedPositions set
 * against the size of its downloadeds list, then redraws the list and the action buttons.
 * Positions are plain indexes from 0 to size-1, so the selection is tied to the current list
 * order.
 */
package actions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class SelectAllClickListener implements View.OnClickListener {

    public final DownloadsFragment owner;

    public SelectAllClickListener(DownloadsFragment downloadsFragment) {
        owner = downloadsFragment;
    }

    @Override
    public final void onClick(View view) {
        DownloadsFragment this$0 = owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Select all unless everything is already selected, then clear
        if (this$0.selectedPositions.isEmpty()) {
            // With nothing selected, positions 0 to size-1 are added; an empty list leaves the
            // selection empty, and a null downloadeds throws the uninitialized-property exception.
            List downloadeds = this$0.downloadeds;
            if (downloadeds == null) {
                Intrinsics.throwUninitializedPropertyAccessException("downloadeds");
                throw null;
            }
            int size = downloadeds.size();
            for (int position = 0; position < size; position++) {
                this$0.selectedPositions.add(Integer.valueOf(position));
            }
        } else {
            // A partial selection is replaced, not extended: with 5 items and 2 selected, the set
            // is cleared and refilled with 0 to 4.
            int selectedCount = this$0.selectedPositions.size();
            List downloadeds = this$0.downloadeds;
            if (downloadeds == null) {
                Intrinsics.throwUninitializedPropertyAccessException("downloadeds");
                throw null;
            }
            // Only counts are compared, so the check relies on selectedPositions holding nothing
            // but indexes within the list.
            if (selectedCount != downloadeds.size()) {
                this$0.selectedPositions.clear();
                List downloadeds2 = this$0.downloadeds;
                if (downloadeds2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("downloadeds");
                    throw null;
                }
                int size = downloadeds2.size();
                for (int position = 0; position < size; position++) {
                    this$0.selectedPositions.add(Integer.valueOf(position));
                }
            } else {
                // The counts are equal here, for example 5 of 5, so the toggle empties the
                // selection.
                int selectedCount2 = this$0.selectedPositions.size();
                List downloadeds2 = this$0.downloadeds;
                if (downloadeds2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("downloadeds");
                    throw null;
                }
                if (selectedCount2 == downloadeds2.size()) {
                    this$0.selectedPositions.clear();
                }
            }
        }
        // After any branch, the adapter's notifyDataSetChanged() is called and the action buttons refresh. A null
        // recyclerView ends in a NullPointerException.
        RecyclerView recyclerView = this$0.recyclerView;
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            this$0.updateActionButtons();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        throw null;
    }
}
