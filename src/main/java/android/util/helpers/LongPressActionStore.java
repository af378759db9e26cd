/*
 * Reads and clears per-slot long-press actions in the default SharedPreferences. Each slot from 1
 * to 7 picks a preference key through prefKeyFor and a default SearchShortcut through
 * actionForIndex. loadLongPressAction uses that default's code as the fallback when nothing is
 * stored, and returns the default again when the stored code matches no SearchShortcut.
 */
package android.util.helpers;

import alook.browser.AppUtils;

import android.content.SharedPreferences;

import app.settings.actions.SearchShortcut;
import kotlin.NoWhenBranchMatchedException;

/** Persists long-press actions and provides default mappings. */
public final class LongPressActionStore {

    /**
     * For example, slot 3 with nothing stored reads Bookmarks.code, so the loop resolves
     * Bookmarks; a stored code that matches no shortcut leaves resolved null, which also yields
     * Bookmarks.
     */
    public static final SearchShortcut loadLongPressAction(int index) {
        SharedPreferences prefs = AppUtils.getDefaultPrefs();
        int stored = prefs.getInt(prefKeyFor(index), actionForIndex(index).code);

        SearchShortcut[] values = SearchShortcut.values();
        SearchShortcut resolved = null;
        for (SearchShortcut candidate : values) {
            if ((candidate.code == stored) == true) {
                resolved = candidate;
                break;
            }
        }
        return resolved != null ? resolved : actionForIndex(index);
    }

    /**
     * Once the key is removed, the next load for this slot returns its default; apply writes
     * asynchronously.
     */
    public static final void clearLongPressAction(int index) {
        SharedPreferences prefs = AppUtils.getDefaultPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(prefKeyFor(index));
        editor.apply();
    }

    public static final SearchShortcut actionForIndex(int index) {
        // Index is 1-based; 0 is not a valid value
        switch (index) {
            // Passing 0 throws NullPointerException through throw null, not
            // NoWhenBranchMatchedException.
            case 0: throw null;
            case 1: return SearchShortcut.History;
            case 2: return SearchShortcut.ShowBackForward;
            case 3: return SearchShortcut.Bookmarks;
            case 4: return SearchShortcut.TabSwitchShortcut;
            case 5: return SearchShortcut.Toolbox;
            case 6: return SearchShortcut.DesktopSwitch;
            case 7: return SearchShortcut.PlaybackRate;
            // Indexes above 7 or below 0 throw NoWhenBranchMatchedException, so callers must pass 1 to 7.
            default: throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Saved choices are found only under these exact keys, so renaming one drops what users stored
     * for that slot.
     */
    public static final String prefKeyFor(int index) {
        // Index is 1-based; 0 is not a valid value
        switch (index) {
            case 0: throw null;
            case 1: return "LongPressBack";
            case 2: return "LongPressForward";
            case 3: return "LongPressMenu";
            case 4: return "LongPressTabSwitch";
            case 5: return "LongPressHomepage";
            case 6: return "LongPressRefresh";
            case 7: return "LongPressCertificate";
            default: throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Discriminators 0 and anything above 6 throw NullPointerException.
     */
    public static byte indexForAction(int discriminator) {
        switch (discriminator) {
            case 0: throw null;
            case 1: return 0;
            case 2: return 1;
            case 3: return 2;
            case 4: return 3;
            case 5: return 4;
            case 6: return 6;
            default: throw null;
        }
    }

    public void a(Object visitor) {
        // This event has no listener callback.
    }
}
