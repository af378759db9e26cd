/*
 * Clears a script's pending update in Realm and then reports back on the UI thread. The
 * transaction is ScriptDisableTransaction with uuid and data. On success, UiErrorCallback2 gets
 * the callback together with the error passed in at construction. Any Exception from opening Realm
 * or from the transaction instead goes through UiFailureCallback.
 */
package app.userscript;

import io.realm.Realm;

import alook.browser.AppUtils;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ScriptDeleteTask implements Runnable {

    public final String uuid;

    public final String data;

    public final Function2 callback;

    public final Throwable error;

    @Override
    public final void run() {
        String uuid = this.uuid;
        String data = this.data;
        Function2 callback = this.callback;
        Throwable error = this.error;
        Intrinsics.checkNotNullParameter(uuid, "$uuid");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Exception failure;
        try {
            // closeFinally closes the Realm on both the success and the failure path; a failure is
            // then rethrown to the outer catch.
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.executeTransaction(new ScriptDisableTransaction(uuid, data));
            } catch (Throwable t) {
                CloseableKt.closeFinally(realm, t);
                throw t;
            }
            CloseableKt.closeFinally(realm, null);
            AppUtils.runOnUiThread(new UiErrorCallback2(callback, error));
            return;
        } catch (Exception e) {
            failure = e;
        }
        AppUtils.runOnUiThread(new UiFailureCallback(callback, failure));
    }

    public ScriptDeleteTask(String uuid, String data, Function2 callback, Throwable error) {
        this.uuid = uuid;
        this.data = data;
        this.callback = callback;
        this.error = error;
    }

}
