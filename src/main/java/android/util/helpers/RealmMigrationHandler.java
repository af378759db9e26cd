package android.util.helpers;

import app.data.SavedLogin;

/** Realm transaction over the SavedLogin table; its listener event calls nothing. */
public final class RealmMigrationHandler implements u5.q_2.a_2, io.realm.Realm.Transaction {

    public RealmMigrationHandler() {
    }

    public RealmMigrationHandler(IconLoadCallback.Callback callback, Exception error) {
    }

    /**
     * Deletes every SavedLogin row; nothing here catches, so failures reach the caller.
     */
    @Override
    public void execute(io.realm.Realm realm) {
        realm.delete(SavedLogin.class);
    }

    @Override
    public void a(Object visitor) {
        // This event has no listener callback.
    }
}
