/*
 * Turns page-mode codes 1 to 4 into type codes and label strings. It also rebuilds a c3_2.a_2 from
 * a bundle, decoding the nested mode bundle first because its count sizes any missing arrays. Its
 * listener event does nothing, and accept calls b on the visitor.
 */
package android.util.helpers;

import alook.browser.R;

import android.os.Bundle;

import z3.c3_2;

/** Maps ebook page modes to codes and labels, and restores c3_2.a_2 state from a bundle. */
public final class BundleTypeMapper implements u5.q_2.a_2, z3.g_2.a_2, u5.g_2 {

    public BundleTypeMapper() {
    }

    public BundleTypeMapper(IconLoadCallback.Callback callback, int value) {
    }

    /**
     * Codes 1, 2, 3 and 4 become 3, 4, 2 and 0; any other code throws NullPointerException.
     */
    public static int toTypeCode(int code) {
        return switch (code) {
            case 1 -> 3;
            case 2 -> 4;
            case 3 -> 2;
            case 4 -> 0;
            default -> throw null;
        };
    }

    @Override
    public z3.g_2 c(Bundle bundle) {
        String modeKey = c3_2.a_2.f;
        Bundle groupBundle = bundle.getBundle(modeKey);
        // getClass makes a missing nested bundle fail here with NullPointerException, so that
        // entry is required while the arrays below are optional.
        groupBundle.getClass();
        d5.m0_2 meta = (d5.m0_2) d5.m0_2.h.c(groupBundle);

        String sizesKey = c3_2.a_2.g;
        int[] sizes = bundle.getIntArray(sizesKey);
        // A missing array becomes meta.a zeros, so a count of 3 gives {0, 0, 0}; the flags below
        // fall back to all false in the same way.
        if (sizes == null) {
            int n = meta.a;
            int[] tmp = new int[n];
            sizes = tmp;
        }

        boolean[] flags = bundle.getBooleanArray(c3_2.a_2.h);
        if (flags == null) {
            int n = meta.a;
            boolean[] tmp = new boolean[n];
            flags = tmp;
        }

        boolean heightVal = bundle.getBoolean(c3_2.a_2.i, false);
        c3_2.a_2 state = new c3_2.a_2(meta, heightVal, sizes, flags);
        return state;
    }

    /** Returns the label string resource for a page mode code. */
    public static int labelResId(int code) {
        return switch (code) {
            case 1 -> R.string.none;
            case 2 -> R.string.ebook_continuous_scroll;
            case 3 -> R.string.ebook_horizontal_page;
            case 4 -> R.string.ebook_vertical_page;
            default -> throw null;
        };
    }

    @Override
    public void a(Object visitor) {
        // This event has no listener callback.
    }

    @Override
    public void accept(Object visitor) {
        ((e4.l_2.a_2) visitor).b();
    }
}
