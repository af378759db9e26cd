/*
 * Realm transaction body that stores a per-site sound override. It finds the SiteSettings row with
 * host equal to siteKey, or creates one keyed by siteKey. It then writes the
 * "content.sound.enabled" override, unlike SoundApplier, which sets a flag on an object it is
 * given.
 */
package app.notifications;

import app.data.SiteSettings;

import io.realm.RealmQuery;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class SoundSettingApplier implements Realm.Transaction {
    public final String siteKey;
    public final boolean enabled;

    public SoundSettingApplier(String siteKey, boolean enabled) {
        this.siteKey = siteKey;
        this.enabled = enabled;
    }

    @Override
    public final void execute(Realm it) {
        String siteKey = this.siteKey;
        boolean enabled = this.enabled;
        Intrinsics.checkNotNullParameter(siteKey, "$siteKey");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        RealmQuery query = it.where(SiteSettings.class);
        query.equalTo("host", siteKey);
        SiteSettings settings = (SiteSettings) query.findFirst();
        // A missing row is created, so muting a site not seen before still persists.
        if (settings == null) {
            settings = it.createObject(SiteSettings.class, siteKey);
        }
        // Enabling passes null and disabling stores "false". For example, enabled false writes
        // "false" under content.sound.enabled.
        settings.putOverride("content.sound.enabled", enabled ? null : "false");
    }
}
