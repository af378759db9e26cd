/*
 * Realm transaction body that writes the "translation.siteAction" override on the SiteSettings
 * held in a shared ObjectRef. It writes "always" when enabled and passes null otherwise.
 */
package app.notifications;

import app.data.SiteSettings;

import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TranslateApplier implements Realm.Transaction {
    /**
     * element must hold a SiteSettings when execute runs.
     */
    public final Ref.ObjectRef config;
    public final boolean enabled;

    public TranslateApplier(Ref.ObjectRef config, boolean enabled) {
        this.config = config;
        this.enabled = enabled;
    }

    @Override
    public final void execute(Realm realm) {
        Ref.ObjectRef config = this.config;
        boolean enabled = this.enabled;
        Intrinsics.checkNotNullParameter(config, "$config");
        // Starts as null so that a disabled setting passes null rather than a value.
        String str = null;
        if (enabled) {
            str = "always";
        }
        ((SiteSettings) config.element).putOverride("translation.siteAction", str);
    }
}
