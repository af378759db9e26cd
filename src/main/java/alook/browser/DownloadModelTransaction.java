/*
 * Realm transaction that writes the held DownloadTask, inserting it or updating the stored row
 * with the same primary key. The payload is typed Object but must be a DownloadTask. execute
 * writes through AppUtils.getRealm() rather than through the realm argument.
 */
package alook.browser;

import app.data.DownloadTask;
import io.realm.Realm;
import progress.PlaybackController;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadModelTransaction implements Realm.Transaction, PlaybackController.UpdateListener {
    public final Object downloadModel;

    public DownloadModelTransaction(Object downloadModel) {
        this.downloadModel = downloadModel;
    }

    @Override
    public final void execute(Realm realm) {
        DownloadTask downloadModel = (DownloadTask) this.downloadModel;
        Intrinsics.checkNotNullParameter(downloadModel, "$downloadModel");
        AppUtils.getRealm().copyToRealmOrUpdate(downloadModel);
    }
}
