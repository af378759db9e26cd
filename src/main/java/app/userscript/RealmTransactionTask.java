package app.userscript;

import alook.browser.AppUtils;
import app.ui.DensityUtils;

/**
 * Runs action inside a realm transaction, then the optional transaction step on the same realm.
 * The outcome is reported to callback on the main thread.
 */
public final class RealmTransactionTask implements Runnable {
    public final w9.l_2 transaction;
    public final w9.l_2 action;
    public final w9.l_2 callback;

    @Override
    public final void run() {
        w9.l_2 transaction = this.transaction;
        w9.l_2 action = this.action;
        w9.l_2 callback = this.callback;
        try {
            io.realm.u_2 realm = io.realm.u_2.s0();
            try {
                realm.r0(new ActionTransaction(action));
                if (transaction != null) {
                    transaction.a(realm);
                }
            } catch (Throwable throwable) {
                // The realm is closed on failure as well before the error goes on
                DensityUtils.closeRealm(realm, throwable);
                throw throwable;
            }
            DensityUtils.closeRealm(realm, null);
            // Success reports null. Any Exception, including one rethrown above, is reported with
            // the error.
            AppUtils.runOnMainThread(new ErrorCallbackNull(callback));
        } catch (Exception e) {
            AppUtils.runOnMainThread(new ErrorCallbackWithError(callback, e));
        }
    }

    public RealmTransactionTask(w9.l_2 transaction, w9.l_2 action, w9.l_2 callback) {
        this.transaction = transaction;
        this.action = action;
        this.callback = callback;
    }
}
