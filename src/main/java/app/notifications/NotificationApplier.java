package app.notifications;

import app.data.SiteSettings;

import io.realm.u_2;

public final class NotificationApplier implements u_2.a_2 {
    public final x9.n_2 config;
    public final boolean enabled;

    public NotificationApplier(x9.n_2 config, boolean enabled) {
        this.config = config;
        this.enabled = enabled;
    }

    @Override
    public final void b(u_2 realm) {
        x9.n_2 config = this.config;
        boolean enabled = this.enabled;
        // Mutates config.a directly. The realm argument is not used.
        x9.g_2.e(config, "$config");
        ((SiteSettings) config.a).setNotificationsAllowed(enabled);
    }
}
