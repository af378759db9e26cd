package io.realm;

import java.util.Map;

/**
 * Part of the small replacement of the Realm database (see RealmStore): one stored row, read and
 * written by field name.
 */
public class DynamicRealmObject {
    final Map<String, Object> row;

    DynamicRealmObject(Map<String, Object> row) {
        this.row = row;
    }

    private Object get(String fieldName) {
        if (!row.containsKey(fieldName)) {
            throw new IllegalArgumentException("Illegal Argument: Field not found: " + fieldName);
        }
        return row.get(fieldName);
    }

    public String getString(String fieldName) {
        return (String) get(fieldName);
    }

    public long getLong(String fieldName) {
        return ((Number) get(fieldName)).longValue();
    }

    /**
     * Setters here only check that the field exists; Realm's DynamicRealmObject also throws
     * IllegalArgumentException when the field has another type.
     */
    public void setString(String fieldName, String value) {
        get(fieldName);
        row.put(fieldName, value);
    }

    public void setLong(String fieldName, long value) {
        get(fieldName);
        row.put(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        get(fieldName);
        row.put(fieldName, value);
    }

    public void setBoolean(String fieldName, boolean value) {
        get(fieldName);
        row.put(fieldName, value);
    }
}
