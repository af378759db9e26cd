/*
 * Rebuilds each restore entry of a plan with a freshly built script bundle, then hands the outcome
 * to BatchLoadAction through AsyncExecutor along with the cancellation task and callback. Each
 * entry keeps its script, stored values, uuid and expected version, while its content is rebuilt
 * from the backup's source, origin URL and files. The outcome is either the new list or a failure
 * value.
 */
package app.userscript;

import app.action.AsyncExecutor;
import kotlin.collections.CollectionsKt;
import app.data.PageGroup;
import app.result.ResultUtils;

import alook.browser.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function1;

public final class PreparePlanTask implements Runnable {
    public final List plan;
    public final CancellableTask preparation;
    public final Function1 callback;

    @Override
    public final void run() {
        Iterable iterable = this.plan;
        CancellableTask cancellableTask = this.preparation;
        Function1 callback = this.callback;
        Serializable result;
        try {
            // Presized to the plan's size, or 10 when the plan is not a Collection.
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (Object item : iterable) {
                // Checked before each entry so a cancelled task stops between entries; the throw
                // lands in the catch below.
                cancellableTask.throwIfCancelled();
                UserScriptRestoreEntry userScriptRestoreEntry = (UserScriptRestoreEntry) item;
                UserScriptBackupEntry userScriptBackupEntry = userScriptRestoreEntry.backup;
                UserScriptContentPackage userScriptContentPackage = userScriptBackupEntry.content;
                UserScriptContentPackage bundle = ScriptLoader.buildScriptBundle(userScriptContentPackage.source, userScriptContentPackage.originUrl, null, userScriptContentPackage.files, cancellableTask, 0, 36);
                PageGroup pageGroup = userScriptBackupEntry.script;
                // This mutates the same script object the rebuilt entry reuses, so its description
                // becomes the new bundle's hash.
                pageGroup.setDescription(bundle.computeHash());
                UserScriptBackupEntry rebuiltEntry = new UserScriptBackupEntry(userScriptBackupEntry.script, bundle, userScriptBackupEntry.values);
                String uuid = userScriptRestoreEntry.uuid;
                String expectedVersion = userScriptRestoreEntry.expectedVersion;
                arrayList.add(new UserScriptRestoreEntry(rebuiltEntry, uuid, expectedVersion));
            }
            result = arrayList;
        } catch (Throwable throwable) {
            // Any throwable, cancellation included, discards the partial list and becomes a
            // failure result.
            result = ResultUtils.failure(throwable);
        }
        AsyncExecutor.execute(AppUtils.getAppContext(), new BatchLoadAction(cancellableTask, result, callback));
    }

    public PreparePlanTask(List list, CancellableTask cancellableTask, Function1 planLoadCallback) {
        this.plan = list;
        this.preparation = cancellableTask;
        this.callback = planLoadCallback;
    }
}
