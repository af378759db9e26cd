package app.home;

import android.view.View;

import app.data.Site;
import kotlin.jvm.internal.Intrinsics;
import io.realm.RealmObject;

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
        // The site's URL reaches the adapter callback only when the RealmObject.isValid check passes;
        // otherwise the click is ignored.
        if (RealmObject.isValid(site2)) {
            homeSitesAdapter.getCallback().onUrlSelected(site2.getUrl());
        }
    }
}
