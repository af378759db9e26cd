package app.history.ui;

import android.view.View;

import app.data.Site;

import io.realm.RealmObject;
import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter($site, "$site");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The URL is loaded only when RealmObject.isValid accepts the site and a listener is attached.
        // Otherwise the click does nothing.
        if (RealmObject.isValid($site)) {
            BrowserCallbacks callbacks = this$0.listener;
            if (callbacks != null) {
                callbacks.loadUrl($site.getUrl());
            }
        }
    }
}
