/*
 * Realm transaction that gives a dragged site a new sort order based on the origin site's value
 * and the neighbour beyond it, then touches the site.
 */
package app.home;

import app.data.Site;
import kotlin.jvm.internal.Intrinsics;
import app.settings.actions.BrowserPrefs;
import io.realm.Realm;

public final class SiteMoveCallback implements Realm.Transaction {
    public final int index;
    public final HomeSitesAdapter outer;
    public final Site current;
    public final Site origin;

    public SiteMoveCallback(int index2, HomeSitesAdapter homeSitesAdapter, Site site, Site site2) {
        this.index = index2;
        this.outer = homeSitesAdapter;
        this.current = site;
        this.origin = site2;
    }

    @Override
    public final void execute(Realm realm) {
        int i = this.index;
        HomeSitesAdapter homeSitesAdapter = this.outer;
        Site site = this.current;
        Site site2 = this.origin;
        Intrinsics.checkNotNullParameter(homeSitesAdapter, "this$0");
        // A drop after the selected position places the site after origin, halfway to the next
        // site; for example, origin 1000 and next 3000 give 1000 + 2000/2 = 2000.
        if (i > homeSitesAdapter.getSelectedPosition()) {
            int i2 = i + 1;
            if (i2 < homeSitesAdapter.getCount()) {
                Site site3 = homeSitesAdapter.getSite(i2);
                Intrinsics.checkNotNull(site3);
                long c = site2.getSortOrder();
                site.setSortOrder(c + ((site3.getSortOrder() - site2.getSortOrder()) / 2));
            } else {
                // There is no site after the drop point, so the order is set 3000 past origin.
                site.setSortOrder(site2.getSortOrder() + 3000);
            }
        } else {
            int i3 = i - 1;
            // The lowest usable neighbour index is 1 when the middle search bar is shown, and 0
            // otherwise.
            if (i3 >= (BrowserPrefs.INSTANCE.isMiddleSearchBarShown() ? 1 : 0)) {
                Site site4 = homeSitesAdapter.getSite(i3);
                Intrinsics.checkNotNull(site4);
                site.setSortOrder(site2.getSortOrder() - ((site2.getSortOrder() - site4.getSortOrder()) / 2));
            } else {
                // There is no usable site before it, so the order is set 100000 below origin.
                site.setSortOrder(site2.getSortOrder() - 100000);
            }
        }
        site.touch();
    }
}
