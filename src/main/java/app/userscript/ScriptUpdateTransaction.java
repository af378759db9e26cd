package app.userscript;

import io.realm.RealmQuery;
import app.data.BaseRecord;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies stored value changes for one script. Each updated name is written to its record and
 * echoed into changed, and each deleted name is dropped and echoed into removed.
 */
public final class ScriptUpdateTransaction implements io.realm.u_2.a_2 {
    public final JSONObject updates;
    public final JSONObject changed;
    public final String uuid;
    public final JSONArray deleted;
    public final JSONArray removed;

    public ScriptUpdateTransaction(JSONObject updates, JSONObject changed, String uuid, JSONArray deleted, JSONArray removed) {
        this.updates = updates;
        this.changed = changed;
        this.uuid = uuid;
        this.deleted = deleted;
        this.removed = removed;
    }

    @Override // io.realm.u_2.a_2
    public final void b(io.realm.u_2 realm) {
        try {
            final JSONObject updates = this.updates;
            final JSONObject changed = this.changed;
            final String uuid = this.uuid;
            final JSONArray deleted = this.deleted;
            final JSONArray removed = this.removed;
            x9.g_2.e(updates, "$updates");
            x9.g_2.e(changed, "$changed");
            x9.g_2.e(deleted, "$deleted");
            x9.g_2.e(removed, "$removed");
            JSONArray names = updates.names();
            int length = updates.length();
            for (int i = 0; i < length; i++) {
                String name = names.getString(i);
                String encoded = updates.getString(name);
                // Every name in updates is copied into changed, whether its record is new or
                // existing.
                changed.put(name, encoded);
                x9.g_2.d(realm, "writable");
                RealmQuery query = realm.w0(BaseRecord.class);
                x9.g_2.d(uuid, "uuid");
                x9.g_2.d(name, "name");
                query.g("id", BaseRecord.KeyBuilder.buildKey(uuid, name));
                BaseRecord record = (BaseRecord) query.j();
                // A null result means no record holds this key yet. The fallback uses the same
                // key, so a later lookup finds it.
                if (record == null) {
                    record = realm.q0(BaseRecord.class, BaseRecord.KeyBuilder.buildKey(uuid, name));
                }
                record.getClass();
                record.setScriptUUID(uuid);
                record.setName(name);
                x9.g_2.d(encoded, "encoded");
                record.setValue(encoded);
            }
            int deletedCount = deleted.length();
            for (int i = 0; i < deletedCount; i++) {
                String name = deleted.getString(i);
                x9.g_2.d(realm, "writable");
                RealmQuery query = realm.w0(BaseRecord.class);
                x9.g_2.d(uuid, "uuid");
                x9.g_2.d(name, "name");
                // The key is the uuid length, a colon, the uuid, then the name. For example, uuid
                // "abc" and name "x" give "3:abcx". The length prefix keeps splits like "ab"+"cx"
                // and "abc"+"x" apart.
                query.g("id", uuid.length() + ":" + uuid + name);
                io.realm.d0_2 record = (BaseRecord) query.j();
                if (record != null) {
                    record.G1();
                }
                // The name is listed in removed even when no record existed for it.
                removed.put(name);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
