/*
 * Realm transaction that stores a site's translation mode override, creating a settings record for
 * the host when none exists; it works like SiteActionTransaction except that the mode value is
 * stored exactly as given.
 */
package app.translate;

import io.realm.Realm;

import app.data.SiteSettings;
import kotlin.jvm.internal.Intrinsics;

public final class SiteModeTransaction implements Realm.Transaction {
    public final SiteSettings settings;
    public final String siteMode;
    public final String host;
    public final String title;

    public SiteModeTransaction(SiteSettings siteSettings, String str, String host, String title) {
        this.settings = siteSettings;
        this.siteMode = str;
        this.host = host;
        this.title = title;
    }

    @Override
    public final void execute(Realm realm) {
        SiteSettings siteSettings = this.settings;
        String str = this.siteMode;
        String host = this.host;
        String title = this.title;
        Intrinsics.checkNotNullParameter(host, "$host");
        Intrinsics.checkNotNullParameter(title, "$title");
        // A null settings argument is the only trigger for creating a record, yet host and title
        // must be non-null even when a record already exists.
        if (siteSettings == null) {
            siteSettings = new SiteSettings();
            siteSettings.setDomain(host);
            siteSettings.setDisplayName(title);
            // The override is written to the instance returned by realm.copyToRealm, not to the local
            // object.
            siteSettings = realm.copyToRealm(siteSettings);
        }
        siteSettings.putOverride("translation.siteMode", str);
    }
}
