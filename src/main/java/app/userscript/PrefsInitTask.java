/*
 * Kind 0 loads scripts from Realm into UserScriptStore once, and on failure records the error so
 * the script list sent to native code is empty. Other kinds make two static calls and touch no
 * script state.
 */
package app.userscript;

import J.N;

import io.realm.Realm;

import kotlin.io.CloseableKt;

import org.chromium.ui.accessibility.AccessibilityState;

import support.NativeLoader;

public final class PrefsInitTask implements Runnable {

    public final int kind;

    public PrefsInitTask(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // isSyncing guards against a second run; it is set on both success and failure, so
                // a failed load is not retried by this task.
                if (!UserScriptStore.isSyncing) {
                    try {
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            UserScriptStore.isSyncing = true;
                            UserScriptStore.INSTANCE.getClass();
                            UserScriptStore.refreshScripts(realm);
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                CloseableKt.closeFinally(realm, th);
                            }
                        }
                        CloseableKt.closeFinally(realm, null);
                        return;
                    } catch (Exception e) {
                        UserScriptStore.lastException = e;
                        UserScriptStore.isSyncing = true;
                        UserScriptStore.pendingJson = null;
                        // Covers the order where FlushScriptsTask already set isPending and so
                        // could not see lastException: "[]" is sent here; if the flush runs later,
                        // it sends "[]" itself.
                        if (UserScriptStore.isPending) {
                            NativeLoader.ensureLoaded();
                            N._V_O(1, "[]");
                        }
                    }
                }
                return;
            default:
                AccessibilityState.e();
                N._V(18);
                return;
        }
    }
}
