package app.history.ui;

import alook.browser.historyandbookmark.BookmarkListFragment;
import app.data.RecentSites;
import app.data.Site;

import io.realm.d0_2;

import java.util.ArrayList;

public final class UpdateItemTransaction implements io.realm.u_2.a_2 {

    public final BookmarkListFragment fragment;
    public final int position;
    public final long timestamp;

    public UpdateItemTransaction(BookmarkListFragment fragment, int position, long timestamp) {
        this.fragment = fragment;
        this.position = position;
        this.timestamp = timestamp;
    }

    /**
     * This writes timestamp into createAt of the item at position and touches it. position must
     * index siteAndFolders. Items that are neither folders nor sites are left unchanged.
     */
    @Override
    public final void b(io.realm.u_2 realm) {
        BookmarkListFragment this$0 = fragment;
        final int $position = position;
        final long $timestamp = timestamp;
        final int rootScrollPosition = BookmarkListFragment.rootScrollPosition;
        x9.g_2.e(this$0, "this$0");
        ArrayList<d0_2> arrayList = this$0.siteAndFolders;
        if (arrayList != null) {
            d0_2 element = arrayList.get($position);
            x9.g_2.d(element, "siteAndFolders[position]");
            d0_2 item = element;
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
        // This is reached only when siteAndFolders is null. If the call returns, throw null raises
        // a NullPointerException.
        x9.g_2.i("siteAndFolders");
        throw null;
    }
}
