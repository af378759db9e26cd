/*
 * Realm transaction body that writes the "content.userScripts.enabled" override on the
 * SiteSettings held in a shared ObjectRef. It passes null when enabled and "false" when disabled.
 */
package app.notifications;

import app.data.SiteSettings;

import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class UserScriptApplier implements Realm.Transaction {
    /**
     * Must hold a SiteSettings at execute time, or the cast or call throws.
     */
    public final Ref.ObjectRef config;
    public final boolean enabled;

    public UserScriptApplier(Ref.ObjectRef config, boolean enabled) {
        this.config = config;
        this.enabled = enabled;
    }

    @Override
    public final void execute(Realm realm) {
        Ref.ObjectRef config = this.config;
        boolean enabled = this.enabled;
        Intrinsics.checkNotNullParameter(config, "$config");
        ((SiteSettings) config.element).putOverride("content.userScripts.enabled", enabled ? null : "false");
    }
}
