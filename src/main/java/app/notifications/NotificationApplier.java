/*
 * Realm transaction body that sets whether notifications are allowed on the SiteSettings object
 * held in a shared ObjectRef. The object is supplied through the ref rather than queried by host.
 */
package app.notifications;

import app.data.SiteSettings;

import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class NotificationApplier implements Realm.Transaction {
    /**
     * The ref's element must be a SiteSettings when execute runs, or the cast or call throws.
     */
    public final Ref.ObjectRef config;
    public final boolean enabled;

    public NotificationApplier(Ref.ObjectRef config, boolean enabled) {
        this.config = config;
        this.enabled = enabled;
    }

    @Override
    public final void execute(Realm realm) {
        Ref.ObjectRef config = this.config;
        boolean enabled = this.enabled;
        // Mutates config.element directly. The realm argument is not used.
        Intrinsics.checkNotNullParameter(config, "$config");
        ((SiteSettings) config.element).setNotificationsAllowed(enabled);
    }
}
