package app.history.ui;

import alook.browser.historyandbookmark.BookmarkListFragment;
import app.data.RecentSites;

import android.view.View;

import io.realm.RealmObject;
import kotlin.jvm.internal.Intrinsics;

public final class SiteUrlClickListener implements View.OnClickListener {

    public final RealmObject item;
    public final BookmarkListFragment fragment;

    public SiteUrlClickListener(BookmarkListFragment fragment, RealmObject item) {
        this.item = item;
        this.fragment = fragment;
    }

    /**
     * The item must be a RecentSites or the cast throws. Removal goes by the folder's uuid and
     * happens only when RealmObject.isValid accepts it.
     */
    @Override
    public final void onClick(View view) {
        RealmObject $item = item;
        BookmarkListFragment this$0 = fragment;
        Intrinsics.checkNotNullParameter($item, "$item");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        RecentSites recentSites = (RecentSites) $item;
        if (RealmObject.isValid(recentSites)) {
            String uuid = recentSites.getUuid();
            this$0.removeByUuid(uuid);
        }
    }
}
