package android.util.helpers;

import app.data.SavedLogin;

/** Realm transaction over the SavedLogin table; its listener event calls nothing. */
public final class RealmMigrationHandler implements u5.q_2.a_2, io.realm.u_2.a_2 {

    public RealmMigrationHandler() {
    }

    public RealmMigrationHandler(IconLoadCallback.Callback callback, Exception error) {
    }

    /**
     * Calls realm.J(), then e() on realm.j's SavedLogin entry; nothing here catches, so failures
     * reach the caller.
     */
    @Override
    public void b(io.realm.u_2 realm) {
        realm.J();
        realm.j.f(SavedLogin.class).e();
    }

    @Override
    public void a(Object visitor) {
        // This event has no listener callback.
    }
}
