/*
 * Reads and edits the shared RealmStore maps directly, with no native table behind them; a new
 * table starts with no fields and no rows.
 */
package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Part of the small replacement of the Realm database (see RealmStore): the stored tables, as a
 * migration changes them.
 */
public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    public RealmObjectSchema get(String className) {
        return store.schema.containsKey(className) ? new RealmObjectSchema(store, className) : null;
    }

    public RealmObjectSchema create(String className) {
        store.checkWrite();
        if (store.schema.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        store.schema.put(className, new LinkedHashMap<>());
        store.rows.put(className, new ArrayList<>());
        return new RealmObjectSchema(store, className);
    }

    public void remove(String className) {
        store.checkWrite();
        if (store.schema.remove(className) == null) {
            throw new IllegalArgumentException("Cannot remove class because it is not in this Realm: " + className);
        }
        store.rows.remove(className);
        store.primaryKeys.remove(className);
    }
}
