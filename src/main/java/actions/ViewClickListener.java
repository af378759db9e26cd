package actions;

import android.view.View;

/**
 * Deletes the fragment's selected items, passing the clicked view along to deleteSelectedItems.
 */
public final class ViewClickListener implements View.OnClickListener {

    public final DownloadsFragment owner;

    public ViewClickListener(DownloadsFragment downloadsFragment) {
        owner = downloadsFragment;
    }

    @Override
    public final void onClick(View view) {
        DownloadsFragment this$0 = owner;
        int i = DownloadsFragment.DEFAULT_MODE;
        x9.g_2.e(this$0, "this$0");
        x9.g_2.d(view, "it");
        this$0.deleteSelectedItems(view);
    }
}
