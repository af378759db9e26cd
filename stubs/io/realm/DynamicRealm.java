package io.realm;

/**
 * Part of the small replacement of the Realm database (see RealmStore): the instance a migration
 * gets, reading and writing the stored tables by name.
 */
public class DynamicRealm extends BaseRealm {
    DynamicRealm(RealmStore store) {
        super(store, false);
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        checkOpen();
        if (!store.schema.containsKey(className)) {
            throw new IllegalArgumentException("Class does not exist in the Realm and cannot be queried: " + className);
        }
        return new RealmQuery<>(this, null, className, null);
    }

    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        checkOpen();
        return store.createRow(className, primaryKeyValue, true);
    }
}
