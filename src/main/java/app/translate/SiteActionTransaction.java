/*
 * Realm transaction that records a site's translation action override, creating the site's
 * settings record first when none exists.
 */
package app.translate;

import io.realm.Realm;

import app.data.SiteSettings;
import kotlin.jvm.internal.Intrinsics;

public final class SiteActionTransaction implements Realm.Transaction {
    public final SiteSettings settings;
    public final boolean enabled;
    public final String host;
    public final String title;

    public SiteActionTransaction(SiteSettings siteSettings, boolean z, String host, String title) {
        this.settings = siteSettings;
        this.enabled = z;
        this.host = host;
        this.title = title;
    }

    @Override
    public final void execute(Realm realm) {
        SiteSettings siteSettings = this.settings;
        boolean z = this.enabled;
        String host = this.host;
        String title = this.title;
        Intrinsics.checkNotNullParameter(host, "$host");
        Intrinsics.checkNotNullParameter(title, "$title");
        // With no existing settings, a new record is built with host as domain and title as
        // display name, and the instance returned by copyToRealm is the one written to.
        if (siteSettings == null) {
            siteSettings = new SiteSettings();
            siteSettings.setDomain(host);
            siteSettings.setDisplayName(title);
            siteSettings = realm.copyToRealm(siteSettings);
        }
        // true stores "always"; false passes null for the same key.
        siteSettings.putOverride("translation.siteAction", z ? "always" : null);
    }
}
