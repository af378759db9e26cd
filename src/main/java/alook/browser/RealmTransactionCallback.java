/*
 * Realm transaction that deletes every object in the stored query results.
 */
package alook.browser;

import io.realm.Realm;
import io.realm.RealmResults;

public final class RealmTransactionCallback implements Realm.Transaction {
    public final RealmResults realm;

    public RealmTransactionCallback(RealmResults realm) {
        this.realm = realm;
    }

    @Override // Realm.Transaction
    public final void execute(Realm transactionRealm) {
        // Deletes through the stored results, not the realm argument. The results must belong to
        // the realm running this transaction.
        this.realm.deleteAllFromRealm();
    }
}
