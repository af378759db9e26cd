package android.util.helpers;

import app.data.SavedLogin;

/** Realm transaction over the SavedLogin table; its listener event calls nothing. */
public final class RealmMigrationHandler implements io.realm.Realm.Transaction {

    public RealmMigrationHandler() {
    }

    /**
     * Deletes every SavedLogin row; nothing here catches, so failures reach the caller.
     */
    @Override
    public void execute(io.realm.Realm realm) {
        realm.delete(SavedLogin.class);
    }

    public void a(Object visitor) {
        // This event has no listener callback.
    }
}
