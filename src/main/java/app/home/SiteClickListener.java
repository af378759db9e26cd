package app.home;

import android.view.View;

import app.data.Site;
import app.guard.Intrinsics;

public final class SiteClickListener implements View.OnClickListener {
    public final Site site;
    public final HomeSitesAdapter outer;

    public SiteClickListener(Site site2, HomeSitesAdapter homeSitesAdapter) {
        this.site = site2;
        this.outer = homeSitesAdapter;
    }

    @Override
    public final void onClick(View view) {
        Site site2 = this.site;
        HomeSitesAdapter homeSitesAdapter = this.outer;
        Intrinsics.checkNotNullParameter(site2, "$site");
        Intrinsics.checkNotNullParameter(homeSitesAdapter, "this$0");
        // The site's URL reaches the adapter callback only when the d0_2.I1 check passes;
        // otherwise the click is ignored.
        if (io.realm.d0_2.I1(site2)) {
            homeSitesAdapter.callback.onSiteClicked(site2.getUrl());
        }
    }
}
