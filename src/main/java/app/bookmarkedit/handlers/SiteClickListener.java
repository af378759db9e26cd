/*
 * Handles two site actions picked by type. For type 0, target is the bookmark editor and site is
 * the destination RecentSites, which may be null. The edited site is passed to trimOldSites with
 * 2, added to the destination when there is one, removed from the editor's current folder when
 * there is one, and the editor then closes. For any other type, target is a SearchFragment and
 * site is the Site it deletes; both must be non-null.
 */
package app.bookmarkedit.handlers;

import alook.browser.bookmarkedit.BookmarkEditActivity;

import android.view.View;

import app.data.RecentSites;
import app.data.Site;
import search.SearchFragment;

import io.realm.RealmObject;
import kotlin.jvm.internal.Intrinsics;

public final class SiteClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final RealmObject site;

    /**
     * The target comes first and the type last here, unlike the other click listeners in this
     * package.
     */
    public SiteClickListener(Object target, RealmObject site, int type) {
        this.type = type;
        this.target = target;
        this.site = site;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
            {
                BookmarkEditActivity activity = (BookmarkEditActivity) this.target;
                RecentSites recentSites = (RecentSites) this.site;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Site site = activity.site;
                if (site == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("site");
                    throw null;
                }
                Site.SiteOps.trimOldSites(2, 0, site);
                if (recentSites != null) {
                    Site site2 = activity.site;
                    if (site2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    // The site is added to the destination with flag true before it is removed
                    // from the current folder below.
                    recentSites.addSite(site2, true, 0);
                }
                RecentSites bookmark = activity.folder;
                if (bookmark != null) {
                    Site site3 = activity.site;
                    if (site3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("site");
                        throw null;
                    }
                    bookmark.removeSite(site3);
                }
                activity.finish();
                return;
            }
            default:
            {
                SearchFragment fragment = (SearchFragment) this.target;
                Site site = (Site) this.site;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(site, "$site");
                // checkNotNullParameter rejects a null site above, so deleteSite always receives a
                // Site.
                fragment.deleteSite(site);
                return;
            }
        }
    }
}
