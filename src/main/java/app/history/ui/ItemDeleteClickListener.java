package app.history.ui;

import alook.browser.historyandbookmark.BookmarkListFragment;
import app.data.RecentSites;

import android.view.View;

import io.realm.RealmObject;
import kotlin.jvm.internal.Intrinsics;

public final class ItemDeleteClickListener implements View.OnClickListener {

    public final RealmObject item;
    public final BookmarkListFragment fragment;
    public final int position;

    public ItemDeleteClickListener(int position, BookmarkListFragment fragment, RealmObject item) {
        this.item = item;
        this.fragment = fragment;
        this.position = position;
    }

    /**
     * The item must be a RecentSites or the cast throws. renameFolder runs with the captured
     * position, and only when RealmObject.isValid accepts the folder.
     */
    @Override
    public final void onClick(View view) {
        RealmObject $item = item;
        BookmarkListFragment this$0 = fragment;
        final int $position = position;
        Intrinsics.checkNotNullParameter($item, "$item");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        RecentSites recentSites = (RecentSites) $item;
        if (RealmObject.isValid(recentSites)) {
            this$0.renameFolder(recentSites, $position);
        }
    }
}
