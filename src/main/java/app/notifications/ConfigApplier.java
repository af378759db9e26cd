package app.notifications;

import app.data.SiteSettings;

import io.realm.u_2;

/**
 * Writes straight to config.a and never looks a row up by host.
 */
public final class ConfigApplier implements u_2.a_2 {
    public final x9.n_2 config;

    public ConfigApplier(x9.n_2 config) {
        this.config = config;
    }

    @Override
    public final void b(u_2 realm) {
        x9.n_2 config = this.config;
        // Enables camera, clipboard, JavaScript, microphone, notifications and sound, but disables
        // popups and clears every override.
        x9.g_2.e(config, "$config");
        ((SiteSettings) config.a).setCameraAllowed(true);
        ((SiteSettings) config.a).setClipboardAllowed(true);
        ((SiteSettings) config.a).setJavaScriptEnabled(true);
        ((SiteSettings) config.a).setMicrophoneAllowed(true);
        ((SiteSettings) config.a).setNotificationsAllowed(true);
        ((SiteSettings) config.a).setSoundEnabled(true);
        ((SiteSettings) config.a).setPopupsAllowed(false);
        ((SiteSettings) config.a).setOverrides(null);
    }
}
