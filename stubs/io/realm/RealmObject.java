package io.realm;

/**
 * Part of the small replacement of the Realm database (see RealmStore): the base class of the
 * stored models. A managed object is the stored object itself, shared by every instance of its
 * database; it stays valid until it is deleted or its database is closed everywhere.
 */
public abstract class RealmObject implements RealmModel {
    transient RealmStore realmStore;
    transient long realmKey;
    transient boolean realmDeleted;

    public final boolean isValid() {
        return isValid(this);
    }

    public final boolean isManaged() {
        return isManaged(this);
    }

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        if (!(object instanceof RealmObject)) {
            return object != null;
        }
        RealmObject o = (RealmObject) object;
        return o.realmStore == null || !o.realmDeleted && o.realmStore.isOpen();
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof RealmObject && ((RealmObject) object).realmStore != null;
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        if (!isManaged(object)) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        ((RealmObject) object).realmStore.delete((RealmObject) object);
    }
}
