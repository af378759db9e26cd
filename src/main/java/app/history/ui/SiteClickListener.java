package app.history.ui;

import android.view.View;

import app.data.Site;

import io.realm.d0_2;

public final class SiteClickListener implements View.OnClickListener {

    public final HistoryFragment owner;
    public final Site site;

    public SiteClickListener(HistoryFragment owner, Site site) {
        this.site = site;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        Site $site = site;
        HistoryFragment this$0 = owner;
        x9.g_2.e($site, "$site");
        x9.g_2.e(this$0, "this$0");
        // The URL is loaded only when d0_2.I1 accepts the site and a listener is attached.
        // Otherwise the click does nothing.
        if (d0_2.I1($site)) {
            BrowserCallbacks callbacks = this$0.listener;
            if (callbacks != null) {
                callbacks.loadUrl($site.getUrl());
            }
        }
    }
}
