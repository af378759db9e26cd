/*
 * Realm transaction that points a SiteSettings entry at the selected tab's requested URL and sets
 * its enabled flag to force. It then deletes the entry or saves it, depending on J1. A tab with no
 * requested URL stores the empty string.
 */
package alook.browser;

import app.data.SiteSettings;
import io.realm.Realm;
import tabs.BrowserTab;
import kotlin.jvm.internal.Intrinsics;

public final class TabSaveTransaction implements Realm.Transaction {
    public final SiteSettings config;
    public final BrowserTab selectedTab;
    public final boolean force;

    @Override
    public final void execute(Realm realm) {
        SiteSettings config = this.config;
        BrowserTab selectedTab = this.selectedTab;
        boolean force = this.force;
        Intrinsics.checkNotNullParameter(config, "$config");
        Intrinsics.checkNotNullParameter(selectedTab, "$selectedTab");
        String requestedUrl = selectedTab.requestedUrl;
        config.setUrl(requestedUrl == null ? "" : requestedUrl);
        config.setEnabled(force);
        // When J1 returns true the entry is deleted instead of saved. This check runs after both
        // setters, so J1 sees the new URL and flag.
        if (config.J1()) {
            config.deleteFromRealm();
        } else {
            AppUtils.getRealm().copyToRealmOrUpdate(config);
        }
    }

    public TabSaveTransaction(SiteSettings config, BrowserTab selectedTab, boolean force) {
        this.config = config;
        this.selectedTab = selectedTab;
        this.force = force;
    }
}
