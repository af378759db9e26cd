package app.userscript;

import io.realm.Realm;

import alook.browser.AppUtils;

/**
 * Clears the pending update equal to data, then reports error on the UI thread; error may be null.
 * If clearing fails, that failure is reported instead.
 */
public final class ScriptDeleteTask implements Runnable {

    public final String uuid;

    public final String data;

    public final w9.p_2 callback;

    public final Throwable error;

    @Override
    public final void run() {
        String uuid = this.uuid;
        String data = this.data;
        w9.p_2 callback = this.callback;
        Throwable error = this.error;
        x9.g_2.e(uuid, "$uuid");
        x9.g_2.e(callback, "$callback");
        Exception failure;
        try {
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.executeTransaction(new ScriptDisableTransaction(uuid, data));
            } catch (Throwable t) {
                h.n_2.e(realm, t);
                throw t;
            }
            h.n_2.e(realm, null);
            AppUtils.runOnUiThread(new UiErrorCallback2(callback, error));
            return;
        } catch (Exception e) {
            failure = e;
        }
        AppUtils.runOnUiThread(new UiFailureCallback(callback, failure));
    }

    public ScriptDeleteTask(String uuid, String data, w9.p_2 callback, Throwable error) {
        this.uuid = uuid;
        this.data = data;
        this.callback = callback;
        this.error = error;
    }

}
