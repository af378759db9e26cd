/*
 * Realm transaction that stamps a script with its last check time and last error message. The
 * stored script is looked up by uuid. It is updated only if its revision still equals that of the
 * copy the check was made from. A missing script or one edited since is left untouched.
 */
package app.userscript;

import io.realm.Realm;
import io.realm.RealmQuery;

import app.data.PageGroup;
import kotlin.jvm.internal.Intrinsics;

public final class ScriptErrorTransaction implements Realm.Transaction {

    public final String uuid;

    public final PageGroup script;

    public final long time;

    public final Throwable error;

    @Override
    public final void execute(Realm writable) {
        String uuid = this.uuid;
        PageGroup script = this.script;
        long time = this.time;
        Throwable error = this.error;
        Intrinsics.checkNotNullParameter(uuid, "$uuid");
        Intrinsics.checkNotNullExpressionValue(writable, "writable");
        RealmQuery<PageGroup> query = writable.where(PageGroup.class);
        query.equalTo("uuid", uuid);
        PageGroup stored = query.findFirst();
        if (stored != null) {
            boolean sameRevision = Intrinsics.areEqual(stored.getRevision(), script.getRevision());
            String noMessage = null;
            if (!sameRevision) {
                stored = null;
            }
            if (stored != null) {
                stored.setLastCheckTime(time);
                // A null error stores a null message, so a check that ends without an error clears
                // an earlier failure.
                stored.setLastError(error != null ? error.getMessage() : noMessage);
            }
        }
    }

    public ScriptErrorTransaction(String uuid, PageGroup script, long time, Throwable error) {
        this.uuid = uuid;
        this.script = script;
        this.time = time;
        this.error = error;
    }

}
