/*
 * Installs a user script in the background: it checks the content, saves it in one Realm
 * transaction, refreshes the store, then reports on the UI thread. Success hands the installed
 * name to SuccessDeliverer with both callbacks; an Exception anywhere on the way goes to
 * UiErrorReporter with the result callback instead.
 */
package app.userscript;

import alook.browser.AppUtils;

import io.realm.Realm;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.jetbrains.anko.AsyncKt;

public final class ImportScriptTask implements Runnable {

    public final UserScriptContentPackage content;
    public final String title;
    public final String namespace;
    public final boolean enabled;
    public final boolean overwrite;
    public final ScriptMetadata metadata;
    public final boolean isUpdate;
    public final Function1 onInstalled;
    public final Function1 callback;

    @Override // java.lang.Runnable
    public final void run() {
        UserScriptContentPackage content = this.content;
        String title = this.title;
        String namespace = this.namespace;
        boolean enabled = this.enabled;
        boolean overwrite = this.overwrite;
        ScriptMetadata metadata = this.metadata;
        boolean isUpdate = this.isUpdate;
        Function1 onInstalled = this.onInstalled;
        Function1 callback = this.callback;
        Intrinsics.checkNotNullParameter(content, "$content");
        Intrinsics.checkNotNullParameter(metadata, "$metadata");
        Intrinsics.checkNotNullParameter(onInstalled, "$onInstalled");
        // These checks sit outside the try, so a null argument fails on the worker thread and no
        // callback is ever called.
        Intrinsics.checkNotNullParameter(callback, "$callback");

        try {
            UserScriptStore.INSTANCE.getClass();
            // Runs before any Realm is opened, so content rejected here by an exception never
            // starts a transaction.
            UserScriptStore.checkContent(content);
            Ref.ObjectRef scriptName = new Ref.ObjectRef<>();
            // Starts empty; the install transaction is given this holder and is what can fill in
            // the name later handed to SuccessDeliverer.
            scriptName.element = "";
            Realm realm = Realm.getDefaultInstance();
            try {

                // 保存脚本
                realm.executeTransaction(new ScriptInstallTransaction(title, namespace, enabled, scriptName, content, overwrite, metadata, isUpdate));
                // Refresh and post-install steps run only after the transaction has returned, on
                // the same open Realm.
                UserScriptStore.refreshScripts(realm);
                UserScriptStore.afterInstall(realm);
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    // On failure the Realm is closed with the error attached and the error
                    // rethrown; an Exception then reaches the outer catch, so no success is
                    // posted.
                    CloseableKt.closeFinally(realm, th);
                }
            }
            CloseableKt.closeFinally(realm, null);
            SuccessDeliverer installedTask = new SuccessDeliverer(onInstalled, scriptName, callback);
            AsyncKt.runOnUiThread(AppUtils.get(), installedTask);
        } catch (Exception e) {
            UiErrorReporter reporter = new UiErrorReporter(callback, e);
            AsyncKt.runOnUiThread(AppUtils.get(), reporter);
        }
    }

    /**
     * Parameter order differs from the field order: metadata comes second and the three flags come
     * last.
     */
    public ImportScriptTask(UserScriptContentPackage content, ScriptMetadata metadata, String title,
                            String namespace, Function1 onInstalled, Function1 callback, boolean enabled, boolean overwrite, boolean isUpdate) {
        this.content = content;
        this.title = title;
        this.namespace = namespace;
        this.enabled = enabled;
        this.overwrite = overwrite;
        this.metadata = metadata;
        this.isUpdate = isUpdate;
        this.onInstalled = onInstalled;
        this.callback = callback;
    }
}
