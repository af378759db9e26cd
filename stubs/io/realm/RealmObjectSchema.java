package io.realm;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Part of the small replacement of the Realm database (see RealmStore): one stored table, as a
 * migration changes it. A field added to a table with rows gets its default value in each row.
 */
public class RealmObjectSchema {
    private final RealmStore store;
    private final String className;

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    RealmObjectSchema(RealmStore store, String className) {
        this.store = store;
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        boolean required = Arrays.asList(attributes).contains(FieldAttribute.REQUIRED);
        String type = fieldType.isPrimitive() ? fieldType.getName() : fieldType.getSimpleName() + (required ? "!" : "");
        add(fieldName, type);
        if (Arrays.asList(attributes).contains(FieldAttribute.PRIMARY_KEY)) {
            store.primaryKeys.put(className, fieldName);
        }
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        add(fieldName, "list:" + objectSchema.className);
        return this;
    }

    private void add(String fieldName, String type) {
        store.checkWrite();
        if (store.schema.get(className).containsKey(fieldName)) {
            // Realm throws IllegalArgumentException, not IllegalStateException, when the field
            // name already exists.
            throw new IllegalStateException("Field already exists in '" + className + "': " + fieldName);
        }
        store.schema.get(className).put(fieldName, type);
        for (HashMap<String, Object> row : store.rows.get(className)) {
            row.put(fieldName, RealmStore.defaultValue(type));
        }
    }

    public RealmObjectSchema transform(Function function) {
        for (HashMap<String, Object> row : store.rows.get(className)) {
            function.apply(new DynamicRealmObject(row));
        }
        return this;
    }
}
