/*
 * Event that keeps only the d5.p_2 item and passes it to IconLoadCallback.onItem when dispatched;
 * the source, exception and closed flag are discarded.
 */
package android.util.helpers;

import java.io.IOException;

/** Forwards the item of a failed load to the listener. */
public final class ItemExceptionCallback implements u5.q_2.a_2 {

    public final d5.p_2 item;

    public ItemExceptionCallback(IconLoadCallback.Callback callback, d5.m_2 source,
                                  d5.p_2 item, IOException exception, boolean closed) {
        this.item = item;
    }

    @Override
    public final void a(Object visitor) {
        d5.p_2 item = this.item;
        ((IconLoadCallback) visitor).onItem(item);
    }
}
