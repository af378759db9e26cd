/*
 * Kind 0 sends the script list to native code once: it marks the store pending, then sends "[]" if
 * loading failed earlier, or saves the pending JSON to Realm and sends that JSON. Other kinds only
 * make one AccessibilityState call.
 */
package app.userscript;

import J.N;

import io.realm.Realm;

import kotlin.io.CloseableKt;

import org.chromium.ui.accessibility.AccessibilityState;

import support.NativeLoader;

public final class FlushScriptsTask implements Runnable {

    public final int kind;

    public FlushScriptsTask(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {

        switch (this.kind) {
            case 0:
                if (!UserScriptStore.isPending) {
                    // The flag is set before any work, so every later run of kind 0 returns at
                    // once, even when this run had nothing to send.
                    UserScriptStore.isPending = true;
                    if (UserScriptStore.lastException != null) {
                        NativeLoader.ensureLoaded();
                        N._V_O(1, "[]");
                        return;
                    }
                    String str = UserScriptStore.pendingJson;
                    if (str != null) {
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            UserScriptStore.INSTANCE.getClass();
                            UserScriptStore.writePending(realm);
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                // The Realm is closed with the failure attached and the failure is
                                // rethrown out of run, so pendingJson stays set and nothing is
                                // sent.
                                CloseableKt.closeFinally(realm, th);
                            }
                        }
                        CloseableKt.closeFinally(realm, null);
                        // Cleared only after a successful write; the copy already held in str is
                        // what gets sent.
                        UserScriptStore.pendingJson = null;
                        NativeLoader.ensureLoaded();
                        N._V_O(1, str);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                AccessibilityState.c();
                return;
        }
    }
}
