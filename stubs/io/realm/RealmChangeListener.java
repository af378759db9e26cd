package io.realm;

/**
 * Part of the small replacement of the Realm database (see RealmStore): called after each commit.
 */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
