package android.util.helpers;

/** Listener event with an int and a flag; it calls nothing on the listener. */
public final class IntFlagCallback implements u5.q_2.a_2 {

    /**
     * The constructor keeps none of its arguments; dispatch forwards nothing to the listener.
     */
    public IntFlagCallback(int flags, IconLoadCallback.Callback callback, boolean verbose) {
    }

    @Override
    public final void a(Object visitor) {
        // This event has no listener callback.
    }
}
