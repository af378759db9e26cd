/*
 * Realm transaction body that puts the SiteSettings held in config.element into a fixed baseline.
 * Camera, clipboard, JavaScript, microphone, notifications and sound are set to true, popups to
 * false, and all overrides are cleared by passing null. This leaves the object in one known state
 * regardless of what was stored before.
 */
package app.notifications;

import app.data.SiteSettings;

import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Writes straight to config.element and never looks a row up by host.
 */
public final class ConfigApplier implements Realm.Transaction {
    /**
     * Shared ref whose element must be a SiteSettings when execute runs.
     */
    public final Ref.ObjectRef config;

    public ConfigApplier(Ref.ObjectRef config) {
        this.config = config;
    }

    @Override
    public final void execute(Realm realm) {
        Ref.ObjectRef config = this.config;
        // The setters run in a fixed order within one transaction, so a failure partway through
        // abandons the whole baseline.
        Intrinsics.checkNotNullParameter(config, "$config");
        ((SiteSettings) config.element).setCameraAllowed(true);
        ((SiteSettings) config.element).setClipboardAllowed(true);
        ((SiteSettings) config.element).setJavaScriptEnabled(true);
        ((SiteSettings) config.element).setMicrophoneAllowed(true);
        ((SiteSettings) config.element).setNotificationsAllowed(true);
        ((SiteSettings) config.element).setSoundEnabled(true);
        ((SiteSettings) config.element).setPopupsAllowed(false);
        ((SiteSettings) config.element).setOverrides(null);
    }
}
