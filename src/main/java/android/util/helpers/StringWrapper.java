package android.util.helpers;

/** Starts a StringBuilder with a given string; its listener event calls nothing. */
public final class StringWrapper {


    /**
     * A null value appends the text "null" instead of throwing; the builder starts at default
     * capacity.
     */
    public static StringBuilder wrapString(String value) {
        return new StringBuilder().append(value);
    }

    public void a(Object visitor) {
        // This event has no listener callback.
    }
}
