package app.notifications;

import app.data.SiteSettings;

import io.realm.RealmQuery;
import io.realm.u_2;

public final class SoundSettingApplier implements u_2.a_2 {
    public final String siteKey;
    public final boolean enabled;

    public SoundSettingApplier(String siteKey, boolean enabled) {
        this.siteKey = siteKey;
        this.enabled = enabled;
    }

    @Override
    public final void b(u_2 it) {
        String siteKey = this.siteKey;
        boolean enabled = this.enabled;
        x9.g_2.e(siteKey, "$siteKey");
        x9.g_2.d(it, "it");
        RealmQuery query = it.w0(SiteSettings.class);
        query.g("host", siteKey);
        SiteSettings settings = (SiteSettings) query.j();
        // Looks up the row by host, or creates one with siteKey as its key if none exists.
        if (settings == null) {
            settings = (SiteSettings) it.q0(SiteSettings.class, siteKey);
        }
        // Only the disabled state is written, as "false". Enabling stores null rather than "true".
        settings.putOverride("content.sound.enabled", enabled ? null : "false");
    }
}
