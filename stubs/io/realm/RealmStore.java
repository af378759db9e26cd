/*
 * Holds every table in memory, as model objects once a class is first read and as plain rows
 * before that. Beginning a write copies each field value and list of the loaded objects.
 * Cancelling writes those copies back into the same objects, while Realm's native core drops the
 * uncommitted changes from its file.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Part of the small replacement of the Realm database (its native core does not load here): one
 * database file, opened once per process and shared by every instance of its configuration. The
 * stored models are the objects themselves, so a change made through one instance is seen through
 * all of them. Each commit writes all tables to the file (plain maps, Java serialization) under the
 * configuration's name in the app's files dir; a file of an older schema version goes through the
 * configuration's migration when it is opened. Links between models are kept as row keys.
 */
final class RealmStore {
    static final String KEY = "@key";
    private static final Map<String, RealmStore> OPEN = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final RealmConfiguration configuration;
    /**
     * Only orders writes among threads of this process, while Realm holds its write lock on the
     * file, so that it also shuts out other processes.
     */
    final ReentrantLock writeLock = new ReentrantLock();
    private int refs;
    long schemaVersion;
    private long nextKey = 1;
    /** Counts the changes, so that live results know when to query again. */
    volatile long changes;
    /** Table name to field name to type, and the primary key of each table, as a migration sees them. */
    final HashMap<String, LinkedHashMap<String, String>> schema = new HashMap<>();
    final HashMap<String, String> primaryKeys = new HashMap<>();
    /** Rows of the tables not yet read as model objects (all of them while migrating). */
    final HashMap<String, ArrayList<HashMap<String, Object>>> rows = new HashMap<>();
    private final HashMap<String, ArrayList<RealmObject>> objects = new HashMap<>();
    private final ArrayList<Object[]> listeners = new ArrayList<>();
    private IdentityHashMap<Object, Object[]> undo;
    private HashMap<String, ArrayList<RealmObject>> undoTables;
    private long undoKey;

    static RealmStore acquire(RealmConfiguration configuration) {
        synchronized (OPEN) {
            RealmStore store = OPEN.get(configuration.getPath());
            if (store == null) {
                store = new RealmStore(configuration);
                OPEN.put(configuration.getPath(), store);
            }
            store.refs++;
            return store;
        }
    }

    void release() {
        synchronized (OPEN) {
            if (--refs == 0) {
                OPEN.remove(configuration.getPath());
            }
        }
    }

    boolean isOpen() {
        synchronized (OPEN) {
            return refs > 0;
        }
    }

    @SuppressWarnings("unchecked")
    private RealmStore(RealmConfiguration configuration) {
        this.configuration = configuration;
        File file = new File(configuration.getPath());
        schemaVersion = configuration.getSchemaVersion();
        if (!file.exists()) {
            save();
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            HashMap<String, Object> root = (HashMap<String, Object>) in.readObject();
            schemaVersion = (Long) root.get("version");
            nextKey = (Long) root.get("nextKey");
            schema.putAll((Map<String, LinkedHashMap<String, String>>) root.get("schema"));
            primaryKeys.putAll((Map<String, String>) root.get("primaryKeys"));
            rows.putAll((Map<String, ArrayList<HashMap<String, Object>>>) root.get("rows"));
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new IllegalStateException("Could not read the Realm file " + file, e);
        }
        if (schemaVersion > configuration.getSchemaVersion()) {
            throw new IllegalArgumentException("Provided schema version " + configuration.getSchemaVersion()
                    + " is less than last set version " + schemaVersion + ".");
        }
        if (schemaVersion < configuration.getSchemaVersion()) {
            writeLock.lock();
            try {
                if (configuration.getMigration() != null) {
                    configuration.getMigration().migrate(new DynamicRealm(this), schemaVersion, configuration.getSchemaVersion());
                }
                schemaVersion = configuration.getSchemaVersion();
                save();
            } finally {
                writeLock.unlock();
            }
        }
    }

    private void save() {
        HashMap<String, ArrayList<HashMap<String, Object>>> all = new HashMap<>(rows);
        for (Map.Entry<String, ArrayList<RealmObject>> table : objects.entrySet()) {
            ArrayList<HashMap<String, Object>> list = new ArrayList<>();
            for (RealmObject o : table.getValue()) {
                list.add(toRow(o));
            }
            all.put(table.getKey(), list);
        }
        HashMap<String, Object> root = new HashMap<>();
        root.put("version", schemaVersion);
        root.put("nextKey", nextKey);
        root.put("schema", schema);
        root.put("primaryKeys", primaryKeys);
        root.put("rows", all);
        File file = new File(configuration.getPath());
        File temp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(temp)))) {
            out.writeObject(root);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write the Realm file " + file, e);
        }
        if (!temp.renameTo(file)) {
            throw new IllegalStateException("Could not write the Realm file " + file);
        }
    }

    // The model classes, read by reflection: every field of a stored type, except static,
    // transient and @Ignore ones.

    static List<Field> fields(Class<?> type) {
        synchronized (FIELDS) {
            List<Field> list = FIELDS.get(type);
            if (list == null) {
                list = new ArrayList<>();
                for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        int m = f.getModifiers();
                        Class<?> t = f.getType();
                        if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) {
                            continue;
                        }
                        // A field of any other type is silently left out and never stored, whereas
                        // Realm's build-time processing rejects a model field whose type it does
                        // not support.
                        if (t.isPrimitive() || t == String.class || t == Boolean.class || Number.class.isAssignableFrom(t)
                                || t == Date.class || t == byte[].class || RealmModel.class.isAssignableFrom(t) || t == RealmList.class) {
                            f.setAccessible(true);
                            list.add(f);
                        }
                    }
                }
                FIELDS.put(type, list);
            }
            return list;
        }
    }

    static String name(Field f) {
        RealmField a = f.getAnnotation(RealmField.class);
        return a == null ? f.getName() : a.name().isEmpty() ? a.value() : a.name();
    }

    static String table(Class<?> type) {
        RealmClass a = type.getAnnotation(RealmClass.class);
        String name = a == null ? "" : a.name().isEmpty() ? a.value() : a.name();
        return name.isEmpty() ? type.getSimpleName() : name;
    }

    static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) {
            if (f.getName().equals(name) || name(f).equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + table(type) + "'.");
    }

    static Field primaryKey(Class<?> type) {
        for (Field f : fields(type)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Class<?> element(Field f) {
        Type t = f.getGenericType() instanceof ParameterizedType ? ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0] : Object.class;
        if (t instanceof WildcardType) {
            t = ((WildcardType) t).getUpperBounds()[0];
        }
        return t instanceof Class ? (Class<?>) t : Object.class;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object v) {
        if (v == null && f.getType().isPrimitive()) {
            return;
        }
        try {
            f.set(o, convert(f.getType(), v));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object convert(Class<?> t, Object v) {
        if (v instanceof Number) {
            Number n = (Number) v;
            if (t == int.class || t == Integer.class) return n.intValue();
            if (t == long.class || t == Long.class) return n.longValue();
            if (t == short.class || t == Short.class) return n.shortValue();
            if (t == byte.class || t == Byte.class) return n.byteValue();
            if (t == float.class || t == Float.class) return n.floatValue();
            if (t == double.class || t == Double.class) return n.doubleValue();
        }
        return v;
    }

    static <E> E newInstance(Class<E> type) {
        try {
            Constructor<E> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + type.getName(), e);
        }
    }

    /** The value of a field (or a path of link fields "a.b") of a model object or a dynamic row. */
    static Object value(Object row, String path) {
        for (String part : path.split("\\.")) {
            if (row == null) {
                return null;
            }
            row = row instanceof DynamicRealmObject ? ((DynamicRealmObject) row).row.get(part) : get(field(row.getClass(), part), row);
        }
        return row;
    }

    // Tables of model objects

    synchronized ArrayList<RealmObject> objects(Class<?> type) {
        // Classes that only implement RealmModel are refused here, although Realm also stores
        // classes that implement RealmModel and carry @RealmClass.
        if (!RealmObject.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException(type.getName() + " is not a RealmObject class here.");
        }
        String table = table(type);
        ArrayList<RealmObject> list = objects.get(table);
        if (list == null) {
            list = new ArrayList<>();
            objects.put(table, list);
            LinkedHashMap<String, String> types = new LinkedHashMap<>();
            for (Field f : fields(type)) {
                Class<?> t = f.getType();
                types.put(name(f), RealmModel.class.isAssignableFrom(t) ? "link:" + table(t)
                        : t == RealmList.class ? "list:" + table(element(f)) : t.getSimpleName());
            }
            schema.put(table, types);
            Field pk = primaryKey(type);
            if (pk != null) {
                primaryKeys.put(table, name(pk));
            }
            ArrayList<HashMap<String, Object>> stored = rows.remove(table);
            if (stored != null) {
                for (HashMap<String, Object> row : stored) {
                    list.add(fromRow(type, row));
                }
            }
            if (undo != null) {
                undoTables.put(table, new ArrayList<>(list));
                for (RealmObject o : list) {
                    remember(o);
                }
            }
        }
        return list;
    }

    synchronized List<Object> rows(Class<?> type, String table) {
        if (type != null) {
            return new ArrayList<>(objects(type));
        }
        ArrayList<Object> list = new ArrayList<>();
        for (HashMap<String, Object> row : rows.get(table)) {
            list.add(new DynamicRealmObject(row));
        }
        return list;
    }

    private RealmObject fromRow(Class<?> type, Map<String, Object> row) {
        RealmObject o = (RealmObject) newInstance(type);
        for (Field f : fields(type)) {
            if (!row.containsKey(name(f))) {
                continue;
            }
            Object v = row.get(name(f));
            if (RealmModel.class.isAssignableFrom(f.getType())) {
                v = v == null ? null : find(f.getType(), (Long) v);
            } else if (f.getType() == RealmList.class) {
                RealmList<Object> list = new RealmList<>();
                list.store = this;
                Class<?> element = element(f);
                for (Object e : (List<?>) v) {
                    Object item = RealmModel.class.isAssignableFrom(element) ? find(element, (Long) e) : convert(element, e);
                    if (item != null) {
                        list.items.add(item);
                    }
                }
                v = list;
            }
            set(f, o, v);
        }
        Object key = row.get(KEY);
        o.realmStore = this;
        o.realmKey = key == null ? nextKey++ : (Long) key;
        return o;
    }

    private RealmObject find(Class<?> type, long key) {
        for (RealmObject o : objects(type)) {
            if (o.realmKey == key) {
                return o;
            }
        }
        return null;
    }

    private HashMap<String, Object> toRow(RealmObject o) {
        HashMap<String, Object> row = new HashMap<>();
        row.put(KEY, o.realmKey);
        for (Field f : fields(o.getClass())) {
            Object v = get(f, o);
            if (v instanceof RealmObject) {
                v = ((RealmObject) v).realmKey;
            } else if (v instanceof RealmList) {
                ArrayList<Object> list = new ArrayList<>();
                for (Object e : ((RealmList<?>) v).items) {
                    list.add(e instanceof RealmObject ? ((RealmObject) e).realmKey : e);
                }
                v = list;
            }
            row.put(name(f), v);
        }
        return row;
    }

    // Writes

    void checkWrite() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** Stores an unmanaged object as it is, with the unmanaged objects it links to. */
    synchronized void manage(RealmObject o) {
        if (o.realmStore == this && !o.realmDeleted) {
            return;
        }
        if (o.realmStore != null && o.realmStore != this) {
            throw new IllegalArgumentException("Objects which belong to another Realm cannot be copied into this Realm.");
        }
        checkWrite();
        o.realmStore = this;
        o.realmDeleted = false;
        o.realmKey = nextKey++;
        objects(o.getClass()).add(o);
        changes++;
        adopt(o);
    }

    /** Stores the unmanaged objects a stored object links to and drops its links to deleted ones. */
    private void adopt(RealmObject o) {
        for (Field f : fields(o.getClass())) {
            Object v = get(f, o);
            if (v instanceof RealmObject) {
                RealmObject link = (RealmObject) v;
                if (link.realmDeleted) {
                    set(f, o, null);
                } else {
                    manage(link);
                }
            } else if (v instanceof RealmList) {
                RealmList<?> list = (RealmList<?>) v;
                list.store = this;
                for (Iterator<?> i = list.items.iterator(); i.hasNext(); ) {
                    Object e = i.next();
                    if (e instanceof RealmObject && ((RealmObject) e).realmDeleted) {
                        i.remove();
                    } else if (e instanceof RealmObject) {
                        manage((RealmObject) e);
                    }
                }
            }
        }
    }

    synchronized <E> E create(Class<E> type, Object primaryKeyValue, boolean withKey) {
        checkWrite();
        E o = newInstance(type);
        Field pk = primaryKey(type);
        if (withKey) {
            if (pk == null) {
                throw new IllegalArgumentException("'" + table(type) + "' does not have a primary key defined.");
            }
            if (find(type, pk, primaryKeyValue) != null) {
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue + " .");
            }
            set(pk, o, primaryKeyValue);
        } else if (pk != null) {
            throw new IllegalArgumentException("'" + table(type) + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        manage((RealmObject) o);
        return o;
    }

    private RealmObject find(Class<?> type, Field pk, Object value) {
        for (RealmObject o : objects(type)) {
            if (RealmQuery.same(get(pk, o), value, true)) {
                return o;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    synchronized <E> E copyToRealm(E object, boolean update) {
        checkWrite();
        RealmObject o = (RealmObject) object;
        if (o.realmStore == this && !o.realmDeleted) {
            return object;
        }
        Field pk = primaryKey(o.getClass());
        RealmObject existing = pk == null ? null : find(o.getClass(), pk, get(pk, o));
        if (existing != null && !update) {
            throw new IllegalArgumentException("Primary key value already exists: " + get(pk, o) + " .");
        }
        RealmObject copy = copy(o, false, new IdentityHashMap<>());
        if (existing == null) {
            manage(copy);
            return (E) copy;
        }
        for (Field f : fields(o.getClass())) {
            set(f, existing, get(f, copy));
        }
        adopt(existing);
        changes++;
        return (E) existing;
    }

    /** Copies an object with its links; managed linked objects are copied too only when all is true. */
    static RealmObject copy(RealmObject o, boolean all, IdentityHashMap<Object, Object> done) {
        Object seen = done.get(o);
        if (seen != null) {
            return (RealmObject) seen;
        }
        RealmObject c = newInstance(o.getClass());
        done.put(o, c);
        for (Field f : fields(o.getClass())) {
            Object v = get(f, o);
            if (v instanceof RealmObject && (all || ((RealmObject) v).realmStore == null)) {
                v = copy((RealmObject) v, all, done);
            } else if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : ((RealmList<?>) v).items) {
                    list.items.add(e instanceof RealmObject && (all || ((RealmObject) e).realmStore == null) ? copy((RealmObject) e, all, done) : e);
                }
                v = list;
            }
            set(f, c, v);
        }
        return c;
    }

    synchronized void delete(RealmObject o) {
        checkWrite();
        if (o.realmDeleted) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        ArrayList<RealmObject> table = objects(o.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == o) {
                table.remove(i);
                break;
            }
        }
        // Links and list entries that still point at the deleted object stay in place until adopt
        // drops them at the next commit or store, so reads later in the same transaction can still
        // reach it, whereas Realm clears them at once.
        o.realmDeleted = true;
        changes++;
    }

    synchronized void deleteAll(Class<?> type) {
        checkWrite();
        ArrayList<?> table = objects(type);
        for (Object o : table) {
            ((RealmObject) o).realmDeleted = true;
        }
        // As with a single delete, links to these objects from other tables stay in place until
        // the commit, unlike in Realm.
        table.clear();
        changes++;
    }

    /** A row of a table read through a DynamicRealm (during a migration). */
    synchronized DynamicRealmObject createRow(String table, Object primaryKeyValue, boolean withKey) {
        checkWrite();
        LinkedHashMap<String, String> types = schema.get(table);
        if (types == null) {
            throw new IllegalArgumentException("Class does not exist in the Realm: " + table);
        }
        HashMap<String, Object> row = new HashMap<>();
        for (Map.Entry<String, String> field : types.entrySet()) {
            row.put(field.getKey(), defaultValue(field.getValue()));
        }
        String pk = primaryKeys.get(table);
        if (withKey) {
            for (HashMap<String, Object> other : rows.get(table)) {
                if (pk != null && RealmQuery.same(other.get(pk), primaryKeyValue, true)) {
                    throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue + " .");
                }
            }
            if (pk == null) {
                throw new IllegalArgumentException("'" + table + "' does not have a primary key defined.");
            }
            row.put(pk, primaryKeyValue);
        }
        row.put(KEY, nextKey++);
        rows.get(table).add(row);
        changes++;
        return new DynamicRealmObject(row);
    }

    static Object defaultValue(String type) {
        switch (type) {
            case "int": return 0;
            case "long": return 0L;
            case "short": return (short) 0;
            case "byte": return (byte) 0;
            case "float": return 0f;
            case "double": return 0d;
            case "boolean": return false;
            case "String!": return "";
            default: return type.startsWith("list:") ? new ArrayList<>() : null;
        }
    }

    // Transactions

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getPath());
        }
        writeLock.lock();
        synchronized (this) {
            undo = new IdentityHashMap<>();
            undoTables = new HashMap<>();
            undoKey = nextKey;
            for (Map.Entry<String, ArrayList<RealmObject>> table : objects.entrySet()) {
                undoTables.put(table.getKey(), new ArrayList<>(table.getValue()));
                for (RealmObject o : table.getValue()) {
                    remember(o);
                }
            }
        }
    }

    private void remember(RealmObject o) {
        List<Field> fields = fields(o.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = get(fields.get(i), o);
            if (values[i] instanceof RealmList) {
                undo.put(values[i], ((RealmList<?>) values[i]).items.toArray());
            }
        }
        undo.put(o, values);
    }

    void commit() {
        checkWrite();
        synchronized (this) {
            for (ArrayList<RealmObject> table : new ArrayList<>(objects.values())) {
                for (RealmObject o : new ArrayList<>(table)) {
                    adopt(o);
                }
            }
            changes++;
            undo = null;
            undoTables = null;
            try {
                save();
            } finally {
                writeLock.unlock();
            }
        }
        notifyListeners(null);
    }

    @SuppressWarnings("unchecked")
    void cancel() {
        checkWrite();
        synchronized (this) {
            for (Map.Entry<String, ArrayList<RealmObject>> table : objects.entrySet()) {
                for (RealmObject o : table.getValue()) {
                    if (!undo.containsKey(o)) {
                        o.realmStore = null;
                    }
                }
                table.getValue().clear();
                table.getValue().addAll(undoTables.get(table.getKey()));
            }
            for (Map.Entry<Object, Object[]> saved : undo.entrySet()) {
                if (saved.getKey() instanceof RealmList) {
                    RealmList<Object> list = (RealmList<Object>) saved.getKey();
                    list.items.clear();
                    list.items.addAll(Arrays.asList(saved.getValue()));
                } else {
                    RealmObject o = (RealmObject) saved.getKey();
                    List<Field> fields = fields(o.getClass());
                    for (int i = 0; i < fields.size(); i++) {
                        set(fields.get(i), o, saved.getValue()[i]);
                    }
                    o.realmDeleted = false;
                }
            }
            nextKey = undoKey;
            changes++;
            undo = null;
            undoTables = null;
            writeLock.unlock();
        }
    }

    // Change listeners, called after each commit on the thread that added them when it has a looper

    void addListener(Object owner, RealmChangeListener<?> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        Looper looper = Looper.myLooper();
        synchronized (listeners) {
            // A thread without a looper gets no handler, and its listener is then called directly
            // on whichever thread commits, whereas Realm refuses to add a listener on such a
            // thread with an IllegalStateException.
            listeners.add(new Object[]{owner, listener, looper == null ? null : new Handler(looper)});
        }
    }

    void removeListener(Object owner, RealmChangeListener<?> listener) {
        synchronized (listeners) {
            for (Iterator<Object[]> i = listeners.iterator(); i.hasNext(); ) {
                Object[] l = i.next();
                if (l[0] == owner && (listener == null || l[1] == listener)) {
                    i.remove();
                }
            }
        }
    }

    boolean hasListener(Object[] entry) {
        synchronized (listeners) {
            return listeners.contains(entry);
        }
    }

    /** Calls the listeners of owner, or all listeners when owner is null. */
    void notifyListeners(Object owner) {
        ArrayList<Object[]> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (Object[] l : copy) {
            if (owner != null && l[0] != owner) {
                continue;
            }
            Handler handler = (Handler) l[2];
            if (handler == null || handler.getLooper().isCurrentThread()) {
                deliver(l);
            } else {
                handler.post(() -> deliver(l));
            }
        }
    }

    @SuppressWarnings("unchecked")
    void deliver(Object[] l) {
        if (hasListener(l) && !(l[0] instanceof RealmResults && !((RealmResults<?>) l[0]).isValid())) {
            ((RealmChangeListener<Object>) l[1]).onChange(l[0]);
        }
    }
}
