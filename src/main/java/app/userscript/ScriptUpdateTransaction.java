/*
 * Realm transaction that applies a batch of value changes for one script uuid. Each name in
 * updates is upserted as a BaseRecord and also copied into changed; each name in deleted has its
 * record removed if one exists and is appended to removed. The changed and removed objects are
 * filled in place as a side effect for the caller to read.
 */
package app.userscript;

import io.realm.RealmQuery;
import app.data.BaseRecord;

import org.json.JSONArray;
import org.json.JSONObject;
import io.realm.Realm;
import io.realm.RealmObject;
import kotlin.jvm.internal.Intrinsics;

public final class ScriptUpdateTransaction implements Realm.Transaction {
    /**
     * Maps each name to its encoded value string.
     */
    public final JSONObject updates;
    /**
     * Output object that receives each written name and value.
     */
    public final JSONObject changed;
    public final String uuid;
    /**
     * Names whose records should be removed.
     */
    public final JSONArray deleted;
    /**
     * Output array that receives every name from deleted, whether or not a record existed.
     */
    public final JSONArray removed;

    public ScriptUpdateTransaction(JSONObject updates, JSONObject changed, String uuid, JSONArray deleted, JSONArray removed) {
        this.updates = updates;
        this.changed = changed;
        this.uuid = uuid;
        this.deleted = deleted;
        this.removed = removed;
    }

    @Override // Realm.Transaction
    public final void execute(Realm realm) {
        try {
            final JSONObject updates = this.updates;
            final JSONObject changed = this.changed;
            final String uuid = this.uuid;
            final JSONArray deleted = this.deleted;
            final JSONArray removed = this.removed;
            Intrinsics.checkNotNullParameter(updates, "$updates");
            Intrinsics.checkNotNullParameter(changed, "$changed");
            Intrinsics.checkNotNullParameter(deleted, "$deleted");
            Intrinsics.checkNotNullParameter(removed, "$removed");
            // names() returns null for an empty object, but length is then 0, so the loop never
            // reads it.
            JSONArray names = updates.names();
            int length = updates.length();
            for (int i = 0; i < length; i++) {
                String name = names.getString(i);
                String encoded = updates.getString(name);
                changed.put(name, encoded);
                Intrinsics.checkNotNullExpressionValue(realm, "writable");
                RealmQuery query = realm.where(BaseRecord.class);
                Intrinsics.checkNotNullExpressionValue(uuid, "uuid");
                Intrinsics.checkNotNullExpressionValue(name, "name");
                query.equalTo("id", BaseRecord.KeyBuilder.buildKey(uuid, name));
                BaseRecord record = (BaseRecord) query.findFirst();
                // Upsert: reuse the record stored under this key, or create one with the key as
                // its primary key.
                if (record == null) {
                    record = realm.createObject(BaseRecord.class, BaseRecord.KeyBuilder.buildKey(uuid, name));
                }
                record.getClass();
                record.setScriptUUID(uuid);
                record.setName(name);
                Intrinsics.checkNotNullExpressionValue(encoded, "encoded");
                record.setValue(encoded);
            }
            int deletedCount = deleted.length();
            for (int i = 0; i < deletedCount; i++) {
                String name = deleted.getString(i);
                Intrinsics.checkNotNullExpressionValue(realm, "writable");
                RealmQuery query = realm.where(BaseRecord.class);
                Intrinsics.checkNotNullExpressionValue(uuid, "uuid");
                Intrinsics.checkNotNullExpressionValue(name, "name");
                // The key is built inline from the uuid length, a colon, the uuid and the name,
                // e.g. uuid "ab12" and name "x" give "4:ab12x".
                query.equalTo("id", uuid.length() + ":" + uuid + name);
                RealmObject record = (BaseRecord) query.findFirst();
                if (record != null) {
                    record.deleteFromRealm();
                }
                // Appended even when no record existed, so removed mirrors deleted.
                removed.put(name);
            }
        } catch (Throwable thrown) {
            // Any failure, including a JSONException from getString, leaves execute, and Realm
            // then cancels the transaction so no partial batch is stored; entries already put into
            // changed or removed are not undone.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
