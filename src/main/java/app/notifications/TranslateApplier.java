package app.notifications;

import app.data.SiteSettings;

import io.realm.u_2;

public final class TranslateApplier implements u_2.a_2 {
    public final x9.n_2 config;
    public final boolean enabled;

    public TranslateApplier(x9.n_2 config, boolean enabled) {
        this.config = config;
        this.enabled = enabled;
    }

    @Override
    public final void b(u_2 realm) {
        x9.n_2 config = this.config;
        boolean enabled = this.enabled;
        x9.g_2.e(config, "$config");
        String str = null;
        // Enabled stores "always". Disabled stores null, not an explicit opposite value.
        if (enabled) {
            str = "always";
        }
        ((SiteSettings) config.a).putOverride("translation.siteAction", str);
    }
}
