/*
 * Runs a write on the default Realm and reports the outcome on the main thread: the action runs
 * inside executeTransaction, then the optional follow-up function gets the still-open realm, and
 * the realm is closed before the callback is posted.
 */
package app.userscript;

import alook.browser.AppUtils;
import kotlin.io.CloseableKt;
import io.realm.Realm;
import kotlin.jvm.functions.Function1;

public final class RealmTransactionTask implements Runnable {
    public final Function1 transaction;
    public final Function1 action;
    public final Function1 callback;

    @Override
    public final void run() {
        Function1 transaction = this.transaction;
        Function1 action = this.action;
        Function1 callback = this.callback;
        try {
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.executeTransaction(new ActionTransaction(action));
                if (transaction != null) {
                    transaction.invoke(realm);
                }
            } catch (Throwable throwable) {
                // The realm is closed on failure as well before the error goes on
                CloseableKt.closeFinally(realm, throwable);
                throw throwable;
            }
            CloseableKt.closeFinally(realm, null);
            AppUtils.runOnMainThread(new ErrorCallbackNull(callback));
        } catch (Exception e) {
            // Exceptions from opening, the write, the follow-up or closing all reach the callback
            // with the error instead of the null success value.
            AppUtils.runOnMainThread(new ErrorCallbackWithError(callback, e));
        }
    }

    public RealmTransactionTask(Function1 transaction, Function1 action, Function1 callback) {
        this.transaction = transaction;
        this.action = action;
        this.callback = callback;
    }
}
