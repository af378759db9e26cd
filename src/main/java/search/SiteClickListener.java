/*
 * Click listener that reports a Site's host to the SearchFragment's callback as a selected
 * suggestion, and does nothing when no callback is set.
 */
package search;

import android.view.View;

import app.data.Site;
import kotlin.jvm.internal.Intrinsics;

public final class SiteClickListener implements View.OnClickListener {

    public final SearchFragment owner;
    public final Site site;

    public SiteClickListener(Site site, SearchFragment searchFragment) {
        this.owner = searchFragment;
        this.site = site;
    }

    @Override
    public final void onClick(View view) {
        SearchFragment this$0 = this.owner;
        Site site = this.site;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(site, "$site");
        SearchListener searchListener = this$0.callback;
        if (searchListener != null) {
            // SiteSetClickListener submits the same host as a search; this one reports it through
            // onSuggestionSelected instead.
            searchListener.onSuggestionSelected(site.getHost());
        }
    }
}
