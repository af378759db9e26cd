/*
 * Realm transaction with two actions chosen by type: type 0 writes a download record into the
 * default Realm, and any other type marks a site record.
 */
package alook.browser;

import app.data.DownloadTask;
import app.data.Site;
import kotlin.jvm.internal.Intrinsics;
import io.realm.RealmObject;

public final class RealmTransactionAction implements io.realm.Realm.Transaction {
    public final int type;
    public final RealmObject downloadModel;

    public RealmTransactionAction(RealmObject downloadModel, int type) {
        this.type = type;
        this.downloadModel = downloadModel;
    }

    @Override
    public final void execute(io.realm.Realm it) {
        switch (type) {
            case 0: {
                DownloadTask downloadModel = (DownloadTask) this.downloadModel;
                Intrinsics.checkNotNullParameter(downloadModel, "$downloadModel");
                // copyToRealmOrUpdate goes by primary key: an existing record with the same key is
                // overwritten, otherwise a new one is added. It uses the Realm from
                // AppUtils.getDefaultRealm(), not the it argument.
                AppUtils.getDefaultRealm().copyToRealmOrUpdate(downloadModel);
                break;
            }
            default: {
                Site site = (Site) this.downloadModel;
                Intrinsics.checkNotNullParameter(site, "$site");
                // The site object is changed in place, so it must be a managed object for this
                // transaction to save the change.
                site.setMarked(true);
                break;
            }
        }
    }

}
