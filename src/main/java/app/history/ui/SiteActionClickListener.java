/*
 * Calls the fragment's removeSite with the Site captured at construction, after
 * checkNotNullParameter has checked that both the fragment and the Site are non-null.
 */
package app.history.ui;

import android.view.View;

import app.data.Site;
import kotlin.jvm.internal.Intrinsics;

public final class SiteActionClickListener implements View.OnClickListener {

    public final HistoryFragment owner;
    public final Site site;

    public SiteActionClickListener(HistoryFragment owner, Site site) {
        this.owner = owner;
        this.site = site;
    }

    @Override
    public final void onClick(View view) {
        HistoryFragment this$0 = owner;
        Site $site = site;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($site, "$site");
        this$0.removeSite($site);
    }
}
