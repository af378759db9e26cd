/*
 * Realm transaction that replaces the stored HistoryItem objects with the given list: it deletes
 * all of them, then inserts the list unless it is empty. It throws IllegalStateException when the
 * realm is not in a transaction.
 */
package tabs;

import java.util.ArrayList;

import app.data.HistoryItem;

import io.realm.Realm;

public final class TabListTransaction implements Realm.Transaction {
    public final ArrayList tabList;

    public TabListTransaction(ArrayList arrayList) {
        this.tabList = arrayList;
    }

    @Override
    public final void execute(Realm realm) {
        ArrayList arrayList = this.tabList;
        realm.delete(HistoryItem.class);
        if (realm.isInTransaction()) {
            if (!arrayList.isEmpty()) {
                realm.insert(arrayList);
                return;
            }
            return;
        }
        throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }
}
