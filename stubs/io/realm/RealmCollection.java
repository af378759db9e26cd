package io.realm;

import java.util.Collection;

/**
 * Part of the small replacement of the Realm database (see RealmStore): results and lists.
 */
public interface RealmCollection<E> extends Collection<E> {
    boolean isValid();

    boolean isManaged();

    boolean isLoaded();

    boolean deleteAllFromRealm();
}
