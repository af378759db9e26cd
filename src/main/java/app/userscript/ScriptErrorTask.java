package app.userscript;

import io.realm.Realm;

import alook.browser.AppUtils;
import app.data.PageGroup;

/**
 * Writes the check result for a script, then reports to the callback on the UI thread. A null
 * error means the check found no failure.
 */
public final class ScriptErrorTask implements Runnable {

    public final String uuid;

    public final PageGroup script;

    public final long time;

    public final Throwable error;

    public final w9.p_2 callback;

    public final ScriptDocument update;

    @Override
    public final void run() {
        String uuid = this.uuid;
        PageGroup script = this.script;
        long time = this.time;
        Throwable error = this.error;
        w9.p_2 callback = this.callback;
        ScriptDocument update = this.update;
        x9.g_2.e(uuid, "$uuid");
        x9.g_2.e(callback, "$callback");
        Realm realm = Realm.getDefaultInstance();
        try {
            // The transaction skips the write if the script was deleted or its revision changed.
            realm.executeTransaction(new ScriptErrorTransaction(uuid, script, time, error));
        } catch (Throwable t) {
            h.n_2.e(realm, t);
            throw t;
        }
        h.n_2.e(realm, null);
        // The realm is closed before the callback is posted.
        AppUtils.runOnUiThread(new ErrorCallback(callback, update, error));
    }

    public ScriptErrorTask(String uuid, PageGroup script, long time, Throwable error, w9.p_2 callback, ScriptDocument update) {
        this.uuid = uuid;
        this.script = script;
        this.time = time;
        this.error = error;
        this.callback = callback;
        this.update = update;
    }

}
