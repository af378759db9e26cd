package io.realm;

/**
 * Part of the small replacement of the Realm database (see RealmStore): run when a file of an
 * older schema version is opened.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
