/*
 * Event that keeps only its d4.e_2 entry and, when dispatched, hands it to
 * IconLoadCallback.onEntry.
 */
package android.util.helpers;

/** Forwards entry to the listener. */
public final class EntryCallback implements u5.q_2.a_2 {

    public final d4.e_2 entry;

    public EntryCallback(IconLoadCallback.Callback callback, d4.e_2 entry) {
        this.entry = entry;
    }

    @Override
    public final void a(Object visitor) {
        d4.e_2 entry = this.entry;
        ((IconLoadCallback) visitor).onEntry(entry);
    }
}
