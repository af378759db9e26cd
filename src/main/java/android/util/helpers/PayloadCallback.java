package android.util.helpers;

/** Holds the event time and a payload; it calls nothing on the listener. */
public final class PayloadCallback implements u5.q_2.a_2 {

    public final Object callback;
    public final Object payload;

    public PayloadCallback(IconLoadCallback.Callback callback, Object payload) {
        this.callback = callback;
        this.payload = payload;
    }

    /**
     * Both fields stay readable from outside, but dispatch forwards neither to the listener.
     */
    @Override
    public final void a(Object visitor) {
        // This event has no listener callback.
    }
}
