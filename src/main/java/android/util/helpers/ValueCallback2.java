package android.util.helpers;

/** Listener event with a code and a count; it calls nothing on the listener. */
public final class ValueCallback2 implements u5.q_2.a_2 {

    /**
     * Code, count and callback are not kept; dispatch has nothing to forward.
     */
    public ValueCallback2(int code, long count, IconLoadCallback.Callback callback) {
    }

    @Override
    public final void a(Object visitor) {
        // This event has no listener callback.
    }
}
