package android.util.helpers;

/** String builder helper; its listener event calls nothing. */
public final class StringConcatHelper implements u5.q_2.a_2 {

    public StringConcatHelper(IconLoadCallback.Callback callback) {
    }

    /**
     * A null a throws NullPointerException in the StringBuilder constructor; a null b appends
     * "null".
     */
    public static StringBuilder concatStrings(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    @Override
    public void a(Object visitor) {
        // This event has no listener callback.
    }
}
