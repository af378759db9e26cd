/*
 * A Realm transaction with two jobs picked by type: type 0 writes a Site with insertOrUpdate, and
 * any other type deletes a DownloadTask from Realm. It must run through executeTransaction, which
 * supplies the realm and the write transaction both calls need.
 */
package app.bookmarkedit.handlers;

import app.data.DownloadTask;
import app.data.Site;

import io.realm.RealmObject;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class RealmCopyTransaction implements Realm.Transaction {
    public final int type;
    public final RealmObject realmObject;

    /**
     * The object comes before the type here, so callers pass new RealmCopyTransaction(site, 0).
     */
    public RealmCopyTransaction(RealmObject realmObject, int type) {
        this.type = type;
        this.realmObject = realmObject;
    }

    @Override
    public final void execute(Realm realm) {
        switch (type) {
            case 0:
                {
                    Site site = (Site) this.realmObject;
                    // insertOrUpdate adds an unmanaged site, or overwrites the stored one with the
                    // same primary key, with the copy's field values.
                    realm.insertOrUpdate(site);
                    return;
                }
            default:
                {
                    RealmObject model = (DownloadTask) this.realmObject;
                    Intrinsics.checkNotNullParameter(model, "$model");
                    // deleteFromRealm needs a managed, valid object and an open write transaction,
                    // so the task given here must still be stored in Realm.
                    model.deleteFromRealm();
                    return;
                }
        }
    }
}
