/*
 * Records the outcome of an update check for a script and then reports it on the UI thread. It
 * opens Realm, runs ScriptErrorTransaction to store the check time and error message, and closes
 * Realm. It then posts ErrorCallback with the callback, the update document and the error. If the
 * transaction throws, Realm is closed and the exception propagates, so the callback is not called.
 */
package app.userscript;

import io.realm.Realm;

import alook.browser.AppUtils;
import app.data.PageGroup;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ScriptErrorTask implements Runnable {

    public final String uuid;

    public final PageGroup script;

    public final long time;

    public final Throwable error;

    public final Function2 callback;

    /**
     * May be null; ScriptUpdateTask2 posts this task with a null update whenever it found nothing
     * or failed.
     */
    public final ScriptDocument update;

    @Override
    public final void run() {
        String uuid = this.uuid;
        PageGroup script = this.script;
        long time = this.time;
        Throwable error = this.error;
        Function2 callback = this.callback;
        ScriptDocument update = this.update;
        Intrinsics.checkNotNullParameter(uuid, "$uuid");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new ScriptErrorTransaction(uuid, script, time, error));
        } catch (Throwable t) {
            CloseableKt.closeFinally(realm, t);
            throw t;
        }
        CloseableKt.closeFinally(realm, null);
        AppUtils.runOnUiThread(new ErrorCallback(callback, update, error));
    }

    public ScriptErrorTask(String uuid, PageGroup script, long time, Throwable error, Function2 callback, ScriptDocument update) {
        this.uuid = uuid;
        this.script = script;
        this.time = time;
        this.error = error;
        this.callback = callback;
        this.update = update;
    }

}
