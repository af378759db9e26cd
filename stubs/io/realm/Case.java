package io.realm;

/**
 * Part of the small replacement of the Realm database (see RealmStore): whether string
 * conditions tell upper and lower case apart.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
