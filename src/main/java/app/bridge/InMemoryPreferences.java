/*
 * Keeps preferences in a single HashMap with no disk IO. Reads lock the map and return the stored
 * value or the caller's default. Writes go through an InMemoryEditor that buffers puts, removals
 * and a clear request in its own pending map, then applies them under both locks in one step. Each
 * editor can be applied only once, and any later edit or apply throws IllegalStateException.
 * Change listeners are not supported.
 */
package app.bridge;

import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Shared preferences implementation that does not use any disk IO.
 * commit() does the same as apply().
 *
 */
public final class InMemoryPreferences implements SharedPreferences {

    /**
     * Guarded by synchronizing on itself. Every read method and the editor's apply lock it.
     */
    public final HashMap data = new HashMap<>();

    @Override
    public final boolean contains(String key) {
        synchronized (data) {
            return data.containsKey(key);
        }
    }

    @Override
    public final SharedPreferences.Editor edit() {
        return new InMemoryEditor();
    }

    @Override
    public final Map<String, ?> getAll() {
        synchronized (data) {
            // Returns a read-only view of the live map, not a copy, so changes from later applies
            // show through it.
            return Collections.unmodifiableMap(data);
        }
    }

    @Override
    public final boolean getBoolean(String key, boolean defValue) {
        synchronized (data) {
            if (data.containsKey(key)) {
                // Typed getters cast the stored value. For example, a key written with putInt and
                // read with getBoolean throws ClassCastException.
                return (Boolean) data.get(key);
            }
            return defValue;
        }
    }

    @Override
    public final float getFloat(String key, float defValue) {
        synchronized (data) {
            if (data.containsKey(key)) {
                return (Float) data.get(key);
            }
            return defValue;
        }
    }

    @Override
    public final int getInt(String key, int defValue) {
        synchronized (data) {
            if (data.containsKey(key)) {
                return (Integer) data.get(key);
            }
            return defValue;
        }
    }

    @Override
    public final long getLong(String key, long defValue) {
        synchronized (data) {
            if (data.containsKey(key)) {
                return (Long) data.get(key);
            }
            return defValue;
        }
    }

    @Override
    public final String getString(String key, String defValue) {
        synchronized (data) {
            if (data.containsKey(key)) {
                return (String) data.get(key);
            }
            return defValue;
        }
    }

    @Override
    public final Set<String> getStringSet(String key, Set<String> defValue) {
        synchronized (data) {
            if (data.containsKey(key)) {
                // The stored set is wrapped read-only, but it is the same set instance that the
                // editor put.
                return Collections.unmodifiableSet((Set<String>) data.get(key));
            }
            return defValue;
        }
    }

    @Override
    public final void registerOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener listener) {
        // Change listeners are unsupported, and both registration methods throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void unregisterOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException();
    }

    public final class InMemoryEditor implements SharedPreferences.Editor {
        public final HashMap pending =
                new HashMap<>();
        /**
         * Set by clear() and honored by apply before any pending entries are written.
         */
        public boolean clearRequested;
        /**
         * Once true, this editor is spent, and every mutator and apply throws.
         */
        public volatile boolean committed;

        @Override
        public final void apply() {
            // Locks data and then pending. The put methods lock only pending, so the two locks are
            // always taken in this order. Clear runs first, so clear() followed by putInt("b", 2)
            // on a map holding {a:1} leaves {b:2}.
            synchronized (data) {
                synchronized (pending) {
                    if (committed) throw new IllegalStateException();
                    if (clearRequested) data.clear();
                    // The editor itself marks a removed key.
                    for (Map.Entry entry : (Set<Map.Entry>) pending.entrySet()) {
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        // A value identical to this editor marks a removal. remove("a") stores the
                        // editor under "a", so "a" is deleted here, and no caller value can be
                        // this editor.
                        if (value == this) {
                            data.remove(key);
                        } else {
                            data.put(key, value);
                        }
                    }
                    committed = true;
                }
            }
        }

        @Override
        public final android.content.SharedPreferences.Editor clear() {
            synchronized (pending) {
                if (committed) throw new IllegalStateException();
                clearRequested = true;
                return this;
            }
        }

        @Override
        public final boolean commit() {
            // Delegates to apply and always reports success, since nothing is written to disk.
            apply();
            return true;
        }

        @Override
        public final android.content.SharedPreferences.Editor putBoolean(String key, boolean value) {
            synchronized (pending) {
                if (committed) throw new IllegalStateException();
                pending.put(key, value);
                return this;
            }
        }

        @Override
        public final android.content.SharedPreferences.Editor putFloat(String key, float value) {
            synchronized (pending) {
                if (committed) throw new IllegalStateException();
                pending.put(key, value);
                return this;
            }
        }

        @Override
        public final android.content.SharedPreferences.Editor putInt(String key, int value) {
            synchronized (pending) {
                if (committed) throw new IllegalStateException();
                pending.put(key, value);
                return this;
            }
        }

        @Override
        public final android.content.SharedPreferences.Editor putLong(String key, long value) {
            synchronized (pending) {
                if (committed) throw new IllegalStateException();
                pending.put(key, value);
                return this;
            }
        }

        @Override
        public final android.content.SharedPreferences.Editor putString(String key, String value) {
            synchronized (pending) {
                if (committed) throw new IllegalStateException();
                pending.put(key, value);
                return this;
            }
        }

        @Override
        public final android.content.SharedPreferences.Editor putStringSet(
                String key, Set<String> value) {
            synchronized (pending) {
                if (committed) throw new IllegalStateException();
                pending.put(key, value);
                return this;
            }
        }

        @Override
        public final android.content.SharedPreferences.Editor remove(String key) {
            synchronized (pending) {
                if (committed) throw new IllegalStateException();
                // Stores the removal marker. A later put of the same key on this editor replaces
                // it, so the last call wins.
                pending.put(key, InMemoryEditor.this);
                return this;
            }
        }
    }
}
