package app.notifications;

import app.data.SiteSettings;

import io.realm.u_2;

public final class ResetApplier implements u_2.a_2 {
    public final x9.n_2 config;

    public ResetApplier(x9.n_2 config) {
        this.config = config;
    }

    @Override
    public final void b(u_2 realm) {
        x9.n_2 config = this.config;
        // Resets config.a directly. The realm argument is not used.
        x9.g_2.e(config, "$config");
        ((SiteSettings) config.a).reset();
    }
}
