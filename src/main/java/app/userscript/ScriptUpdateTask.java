/*
 * Background job that applies a parsed script update. It writes the update's content through
 * UserScriptStore, records the change in a Realm transaction, prunes unused files, and then
 * reports to the main thread. Success posts UiThreadNullNotifier and any Exception posts
 * UiErrorReporterCopy, each with the same callback.
 */
package app.userscript;

import alook.browser.AppUtils;
import app.action.AsyncExecutor;
import kotlin.jvm.functions.Function1;
import io.realm.Realm;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class ScriptUpdateTask implements Runnable {
    public final ScriptDocument update;
    public final Function1 callback;

    public ScriptUpdateTask(ScriptDocument update, FailureCallback callback) {
        this.update = update;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final ScriptDocument update = this.update;
        final Function1 callback = this.callback;
        Intrinsics.checkNotNullParameter(update, "$update");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        try {
            UserScriptStore userScriptStore = UserScriptStore.INSTANCE;
            UserScriptContentPackage content = update.content;
            userScriptStore.getClass();
            // Runs before the database transaction; if it throws, the transaction is skipped and
            // the error callback is posted.
            UserScriptStore.writeContents(content);
            final String data = update.getData();
            // Each run opens its own Realm instance, which is confined to this thread and is
            // closed on both paths below.
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.executeTransaction(new ScriptUpdateTransaction2(update, data));
                // Pruning runs only after the transaction has committed; if it throws, the realm
                // is still closed and the error is reported.
                UserScriptStore.deleteUnusedFiles(realm);
            } catch (Throwable thrown) {
                // Close the realm, then rethrow the original failure
                CloseableKt.closeFinally(realm, thrown);
                throw thrown;
            }
            // The callback is posted only after the realm has been closed.
            CloseableKt.closeFinally(realm, null);
            UiThreadNullNotifier done = new UiThreadNullNotifier(callback);
            AsyncExecutor.post(AppUtils.mainHandler(), done);
        } catch (Exception e) {
            UiErrorReporterCopy failed = new UiErrorReporterCopy(callback, e);
            AsyncExecutor.post(AppUtils.mainHandler(), failed);
        }
    }
}
