package android.util.helpers;

import z3.i2_2;

/** Starts a StringBuilder with a given string; its listener event calls nothing. */
public final class StringWrapper implements u5.q_2.a_2 {

    public StringWrapper(IconLoadCallback.Callback callback, i2_2.a_2 location) {
    }

    /**
     * A null value appends the text "null" instead of throwing; the builder starts at default
     * capacity.
     */
    public static StringBuilder wrapString(String value) {
        return new StringBuilder().append(value);
    }

    @Override
    public void a(Object visitor) {
        // This event has no listener callback.
    }
}
