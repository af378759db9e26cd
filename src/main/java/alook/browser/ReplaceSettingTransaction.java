package alook.browser;

import app.data.SavedLogin;
import io.realm.Realm;
import io.realm.RealmObject;
import kotlin.jvm.internal.Intrinsics;

/**
 * Realm transaction that replaces one saved login with another.
 */
public final class ReplaceSettingTransaction implements Realm.Transaction {
    public final SavedLogin oldEntry;
    public final SavedLogin newEntry;

    @Override
    public final void execute(Realm realm) {
        RealmObject oldEntry = this.oldEntry;
        SavedLogin newEntry = this.newEntry;
        Intrinsics.checkNotNullParameter(oldEntry, "$old");
        Intrinsics.checkNotNullParameter(newEntry, "$new");
        // Only an old entry that is managed by Realm and that passes
        // RealmObject.isValid is acted on. An unmanaged copy is left alone.
        if (RealmObject.isManaged(oldEntry) && RealmObject.isValid(oldEntry)) {
            oldEntry.deleteFromRealm();
        }
        // The new entry is written whether or not the old one was handled.
        realm.insertOrUpdate(newEntry);
    }

    public ReplaceSettingTransaction(SavedLogin oldEntry, SavedLogin newEntry) {
        this.oldEntry = oldEntry;
        this.newEntry = newEntry;
    }
}
