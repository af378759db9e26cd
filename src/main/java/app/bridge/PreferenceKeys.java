/*
 * Wraps InMemoryPreferences as SharedPreferences. keyFor passes a key through N._O_O and prefixes
 * the result with the class's canonical name and "%", returning null when that result is empty.
 */
package app.bridge;

import J.N;

import android.content.SharedPreferences;

/**
 * Holds in-memory preferences and builds keys with a class-specific prefix.
 *
 */
public final class PreferenceKeys {
    public static final String prefix =
            PreferenceKeys.class.getCanonicalName() + "%";

    public final SharedPreferences prefs;

    public PreferenceKeys(InMemoryPreferences pref) {
        prefs = pref;
    }

    public static String keyFor(String key) {
        String str = (String) N._O_O(19, key);
        if (str.isEmpty()) return null;
        return prefix + str;
    }
}
