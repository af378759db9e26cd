package app.userscript;

import io.realm.Realm;

import kotlin.io.CloseableKt;

/**
 * Loads scripts on a Realm instance that is passed to CloseableKt.closeFinally on both the success path and
 * the failure path.
 */
public final class LoadScriptsTask implements Runnable {

    @Override // java.lang.Runnable
    public final void run() {
        Realm realm = Realm.getDefaultInstance();
        try {
            UserScriptStore.INSTANCE.getClass();
            UserScriptStore.loadScripts(realm);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(realm, th);
            }
        }
        CloseableKt.closeFinally(realm, null);
    }
}
