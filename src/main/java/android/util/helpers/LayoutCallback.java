package android.util.helpers;

import z3.l1_2;

/** Listener event carrying an l1_2 value; it calls nothing on the listener. */
public final class LayoutCallback implements u5.q_2.a_2 {

    /**
     * The layout argument is not kept; dispatch forwards nothing.
     */
    public LayoutCallback(IconLoadCallback.Callback callback, l1_2 layout) {
    }

    @Override
    public final void a(Object visitor) {
        // This event has no listener callback.
    }
}
