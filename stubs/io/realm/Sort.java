package io.realm;

/**
 * Part of the small replacement of the Realm database (see RealmStore): a sort order.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
