package android.util.helpers;

/** Forwards the event time, an index and an offset to the listener. */
public final class IndexedCallback implements u5.q_2.a_2 {

    public final IconLoadCallback.Callback callback;
    public final int index;
    public final long offset;

    /**
     * raw is not kept; the listener receives callback, index and offset exactly as passed.
     */
    public IndexedCallback(IconLoadCallback.Callback callback, int index, long offset, long raw) {
        this.callback = callback;
        this.index = index;
        this.offset = offset;
    }

    @Override
    public final void a(Object visitor) {
        ((IconLoadCallback) visitor).onIndexed(callback, index, offset);
    }
}
