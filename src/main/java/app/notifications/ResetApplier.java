/*
 * Realm transaction body that calls reset() on the SiteSettings object held in a shared ObjectRef.
 * Which row is reset depends on what the ref holds when the transaction runs.
 */
package app.notifications;

import app.data.SiteSettings;

import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ResetApplier implements Realm.Transaction {
    /**
     * element must be a SiteSettings at execute time.
     */
    public final Ref.ObjectRef config;

    public ResetApplier(Ref.ObjectRef config) {
        this.config = config;
    }

    @Override
    public final void execute(Realm realm) {
        Ref.ObjectRef config = this.config;
        // Resets config.element directly. The realm argument is not used.
        Intrinsics.checkNotNullParameter(config, "$config");
        ((SiteSettings) config.element).reset();
    }
}
