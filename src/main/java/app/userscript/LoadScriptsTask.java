package app.userscript;

import io.realm.Realm;

import kotlin.io.CloseableKt;

/**
 * Loads scripts on a Realm instance that is passed to CloseableKt.e on both the success path and
 * the failure path.
 */
public final class LoadScriptsTask implements Runnable {

    @Override // java.lang.Runnable
    public final void run() {
        Realm realm = Realm.s0();
        try {
            UserScriptStore.INSTANCE.getClass();
            UserScriptStore.loadScripts(realm);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.e(realm, th);
            }
        }
        CloseableKt.e(realm, null);
    }
}
