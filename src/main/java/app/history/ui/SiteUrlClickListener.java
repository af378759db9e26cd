package app.history.ui;

import alook.browser.historyandbookmark.BookmarkListFragment;
import app.data.RecentSites;

import android.view.View;

import io.realm.d0_2;

public final class SiteUrlClickListener implements View.OnClickListener {

    public final d0_2 item;
    public final BookmarkListFragment fragment;

    public SiteUrlClickListener(BookmarkListFragment fragment, d0_2 item) {
        this.item = item;
        this.fragment = fragment;
    }

    /**
     * The item must be a RecentSites or the cast throws. Removal goes by the folder's uuid and
     * happens only when d0_2.I1 accepts it.
     */
    @Override
    public final void onClick(View view) {
        d0_2 $item = item;
        BookmarkListFragment this$0 = fragment;
        x9.g_2.e($item, "$item");
        x9.g_2.e(this$0, "this$0");
        RecentSites recentSites = (RecentSites) $item;
        if (d0_2.I1(recentSites)) {
            String uuid = recentSites.getUuid();
            this$0.removeByUuid(uuid);
        }
    }
}
