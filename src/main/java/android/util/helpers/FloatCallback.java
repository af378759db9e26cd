package android.util.helpers;

/** Listener event with a float value; it calls nothing on the listener. */
public final class FloatCallback implements u5.q_2.a_2 {

    /**
     * Neither argument is kept, so dispatch has nothing to forward.
     */
    public FloatCallback(IconLoadCallback.Callback callback, float value) {
    }

    @Override
    public final void a(Object visitor) {
        // This event has no listener callback.
    }
}
