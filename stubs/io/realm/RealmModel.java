package io.realm;

/**
 * Part of the small replacement of the Realm database (see RealmStore): the type of the stored
 * model classes.
 */
public interface RealmModel {
}
