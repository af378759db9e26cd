package app.notifications;

import android.icu.text.IDNA;

import app.data.SiteSettings;

import io.realm.RealmQuery;
import io.realm.u_2;

import java.util.Iterator;
import java.util.Set;

public final class AllowDenyApplier implements u_2.a_2 {
    public final Set allowed;
    public final Set denied;
    public final u_2 realm;

    public AllowDenyApplier(Set allowed, Set denied, u_2 realm) {
        this.allowed = allowed;
        this.denied = denied;
        this.realm = realm;
    }

    @Override
    public final void b(u_2 realm) {
        Iterable allowed = this.allowed;
        Iterable denied = this.denied;
        u_2 realm2 = this.realm;
        x9.g_2.e(allowed, "$allowed");
        x9.g_2.e(denied, "$denied");
        // Allowed hosts are processed first and denied hosts second. A host whose site key appears
        // in both sets therefore ends up as "block".
        Iterator it = allowed.iterator();
        while (true) {
            if (it.hasNext()) {
                String hostKey = (String) it.next();
                IDNA idna = WebsiteScope.idna;
                x9.g_2.d(hostKey, "it");
                WebsiteScope scope = WebsiteScope.WebsiteScopeFactory.fromHostKey(hostKey);
                // A host key that fromHostKey cannot map is skipped without any error.
                if (scope != null) {
                    x9.g_2.d(realm2, "realm");
                    String siteKey = scope.siteKey;
                    RealmQuery query = realm2.w0(SiteSettings.class);
                    query.g("host", siteKey);
                    SiteSettings settings = (SiteSettings) query.j();
                    // If no row matches the site key yet, one is created with that key, so the
                    // override is never dropped.
                    if (settings == null) {
                        settings = realm2.q0(SiteSettings.class, siteKey);
                    }
                    // Several host keys can map to one site key, and the last write for that site
                    // wins.
                    settings.putOverride("permission.location", "allow");
                }
            } else {
                break;
            }
        }
        // Same lookup-or-create step as above, but it writes "block".
        Iterator it4 = denied.iterator();
        while (true) {
            if (it4.hasNext()) {
                String hostKey2 = (String) it4.next();
                IDNA idna2 = WebsiteScope.idna;
                x9.g_2.d(hostKey2, "it");
                WebsiteScope scope2 = WebsiteScope.WebsiteScopeFactory.fromHostKey(hostKey2);
                if (scope2 != null) {
                    x9.g_2.d(realm2, "realm");
                    String siteKey2 = scope2.siteKey;
                    RealmQuery query2 = realm2.w0(SiteSettings.class);
                    query2.g("host", siteKey2);
                    SiteSettings settings2 = (SiteSettings) query2.j();
                    if (settings2 == null) {
                        settings2 = realm2.q0(SiteSettings.class, siteKey2);
                    }
                    settings2.putOverride("permission.location", "block");
                }
            } else {
                return;
            }
        }
    }
}
