package io.realm;

/**
 * Part of the small replacement of the Realm database (see RealmStore): attributes of a field a
 * migration adds.
 */
public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED
}
