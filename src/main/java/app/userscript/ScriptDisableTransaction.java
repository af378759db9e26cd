/*
 * Realm transaction that clears the pending update of the script with the given uuid, but only
 * while the stored pending text still equals value. If the script is gone or a different update
 * has been stored since, nothing changes, so a newer pending update is not wiped by a stale one.
 */
package app.userscript;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.Serializable;

import app.data.PageGroup;
import kotlin.jvm.internal.Intrinsics;

public final class ScriptDisableTransaction implements Realm.Transaction {

    public final Object uuid;

    public final Serializable value;

    public ScriptDisableTransaction(Object uuid, Serializable value) {
        this.uuid = uuid;
        this.value = value;
    }

    @Override
    public final void execute(Realm realm) {
        String uuid = (String) this.uuid;
        String value = (String) this.value;
        Intrinsics.checkNotNullParameter(uuid, "$uuid");
        Intrinsics.checkNotNullExpressionValue(realm, "it");
        RealmQuery<PageGroup> query = realm.where(PageGroup.class);
        query.equalTo("uuid", uuid);
        PageGroup script = query.findFirst();
        // Only clear the pending update if it is still the one that was handled.
        if (script == null || !Intrinsics.areEqual(script.getPendingUpdate(), value)) {
            script = null;
        }
        if (script != null) {
            script.setPendingUpdate(null);
        }
    }

}
