/*
 * Realm transaction body that sets a new createAt on the list entry at a given position and calls
 * touch on it, for both RecentSites folders and Site entries. It reads the fragment's
 * siteAndFolders when it executes, not when it is built, so position must index that list at
 * execution time.
 */
package app.history.ui;

import alook.browser.historyandbookmark.BookmarkListFragment;
import app.data.RecentSites;
import app.data.Site;

import io.realm.RealmObject;

import java.util.ArrayList;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateItemTransaction implements Realm.Transaction {

    public final BookmarkListFragment fragment;
    public final int position;
    public final long timestamp;

    public UpdateItemTransaction(BookmarkListFragment fragment, int position, long timestamp) {
        this.fragment = fragment;
        this.position = position;
        this.timestamp = timestamp;
    }

    @Override
    public final void execute(Realm realm) {
        BookmarkListFragment this$0 = fragment;
        final int $position = position;
        final long $timestamp = timestamp;
        final int rootScrollPosition = BookmarkListFragment.rootScrollPosition;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ArrayList<RealmObject> arrayList = this$0.siteAndFolders;
        if (arrayList != null) {
            // get throws IndexOutOfBoundsException outside 0 to size-1. For example, position 3
            // fails in a three-entry list.
            RealmObject element = arrayList.get($position);
            Intrinsics.checkNotNullExpressionValue(element, "siteAndFolders[position]");
            RealmObject item = element;
            // An entry of any other type is left unchanged, and no error is raised.
            if (item instanceof RecentSites) {
                RecentSites folder = (RecentSites) item;
                folder.setCreateAt($timestamp);
                folder.touch();
            } else if (item instanceof Site) {
                Site site = (Site) item;
                site.setCreateAt($timestamp);
                site.touch();
            }
            return;
        }
        // Reached only when siteAndFolders is null. The intrinsic throws, so throw null never
        // runs.
        Intrinsics.throwUninitializedPropertyAccessException("siteAndFolders");
        throw null;
    }
}
