package android.util.helpers;

/** Listener event carrying load data; it calls nothing on the listener. */
public final class DeferredCallback implements u5.q_2.a_2 {

    /**
     * The constructor keeps none of its arguments, so dispatch has nothing to forward.
     */
    public DeferredCallback(IconLoadCallback.Callback callback,
                           d5.m_2 nodeMap, d5.p_2 nodeList) {
    }

    @Override
    public final void a(Object visitor) {
        // This event has no listener callback.
    }
}
