package alook.browser;

public final class Strings {
    /**
     * Returns the builder, not a String, so callers can keep appending.
     */
    public static StringBuilder concat(String a, String b) {
        return (new StringBuilder() ).append(a).append(b);
    }

    /** The three joined, as a String. */
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
