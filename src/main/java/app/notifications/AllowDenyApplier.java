/*
 * Sets the location permission for two groups of hosts inside one Realm transaction. Each host key
 * in allowed, and then each in denied, goes through WebsiteScope.WebsiteScopeFactory.fromHostKey
 * to get a siteKey. The SiteSettings row for that siteKey is found, or created when absent, and
 * gets a "permission.location" override of "allow" or "block". Host keys whose scope resolves to
 * null are skipped without error. All queries go through the Realm captured at construction, not
 * the one passed to execute.
 */
package app.notifications;

import android.icu.text.IDNA;

import app.data.SiteSettings;

import io.realm.RealmQuery;
import io.realm.Realm;

import java.util.Iterator;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;

public final class AllowDenyApplier implements Realm.Transaction {
    public final Set allowed;
    public final Set denied;
    /**
     * The Realm used for every query and insert; execute's own argument is never read.
     */
    public final Realm realm;

    public AllowDenyApplier(Set allowed, Set denied, Realm realm) {
        this.allowed = allowed;
        this.denied = denied;
        this.realm = realm;
    }

    @Override
    public final void execute(Realm realm) {
        Iterable allowed = this.allowed;
        Iterable denied = this.denied;
        Realm realm2 = this.realm;
        Intrinsics.checkNotNullParameter(allowed, "$allowed");
        Intrinsics.checkNotNullParameter(denied, "$denied");
        Iterator it = allowed.iterator();
        while (true) {
            if (it.hasNext()) {
                String hostKey = (String) it.next();
                IDNA idna = WebsiteScope.idna;
                Intrinsics.checkNotNullExpressionValue(hostKey, "it");
                WebsiteScope scope = WebsiteScope.WebsiteScopeFactory.fromHostKey(hostKey);
                // A host key with no resolvable scope is silently skipped.
                if (scope != null) {
                    Intrinsics.checkNotNullExpressionValue(realm2, "realm");
                    String siteKey = scope.siteKey;
                    RealmQuery query = realm2.where(SiteSettings.class);
                    query.equalTo("host", siteKey);
                    SiteSettings settings = (SiteSettings) query.findFirst();
                    // Find-or-create: the row is matched on "host", and a new row takes siteKey as
                    // its primary key value.
                    if (settings == null) {
                        settings = realm2.createObject(SiteSettings.class, siteKey);
                    }
                    settings.putOverride("permission.location", "allow");
                }
            } else {
                break;
            }
        }
        // The denied set is processed second, so it wins. If allowed and denied both resolve to
        // "a.com", the row ends as "block".
        Iterator it4 = denied.iterator();
        while (true) {
            if (it4.hasNext()) {
                String hostKey2 = (String) it4.next();
                IDNA idna2 = WebsiteScope.idna;
                Intrinsics.checkNotNullExpressionValue(hostKey2, "it");
                WebsiteScope scope2 = WebsiteScope.WebsiteScopeFactory.fromHostKey(hostKey2);
                if (scope2 != null) {
                    Intrinsics.checkNotNullExpressionValue(realm2, "realm");
                    String siteKey2 = scope2.siteKey;
                    RealmQuery query2 = realm2.where(SiteSettings.class);
                    query2.equalTo("host", siteKey2);
                    SiteSettings settings2 = (SiteSettings) query2.findFirst();
                    if (settings2 == null) {
                        settings2 = realm2.createObject(SiteSettings.class, siteKey2);
                    }
                    settings2.putOverride("permission.location", "block");
                }
            } else {
                // The transaction body ends once the denied iterator is exhausted.
                return;
            }
        }
    }
}
