package app.history.ui;

import alook.browser.historyandbookmark.BookmarkListFragment;
import app.data.RecentSites;

import android.view.View;

import io.realm.d0_2;

public final class ItemDeleteClickListener implements View.OnClickListener {

    public final d0_2 item;
    public final BookmarkListFragment fragment;
    public final int position;

    public ItemDeleteClickListener(int position, BookmarkListFragment fragment, d0_2 item) {
        this.item = item;
        this.fragment = fragment;
        this.position = position;
    }

    /**
     * The item must be a RecentSites or the cast throws. renameFolder runs with the captured
     * position, and only when d0_2.I1 accepts the folder.
     */
    @Override
    public final void onClick(View view) {
        d0_2 $item = item;
        BookmarkListFragment this$0 = fragment;
        final int $position = position;
        x9.g_2.e($item, "$item");
        x9.g_2.e(this$0, "this$0");
        RecentSites recentSites = (RecentSites) $item;
        if (d0_2.I1(recentSites)) {
            this$0.renameFolder(recentSites, $position);
        }
    }
}
