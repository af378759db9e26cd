package android.util.helpers;

/** Forwards the event time and the layout node to the listener. */
public final class PairedInvoker implements u5.q_2.a_2 {

    public final IconLoadCallback.Callback callback;
    public final d5.p_2 layoutNode;

    public PairedInvoker(IconLoadCallback.Callback callback, d5.p_2 layoutNode) {
        this.callback = callback;
        this.layoutNode = layoutNode;
    }

    /**
     * Casts the visitor to IconLoadCallback; any other listener type throws ClassCastException at
     * dispatch.
     */
    @Override
    public final void a(Object visitor) {
        ((IconLoadCallback) visitor).onLayoutNode(callback, layoutNode);
    }
}
