/*
 * Realm transaction that writes one download task, inserting it or updating the stored object with
 * the same primary key.
 */
package alook.browser;

import app.data.DownloadTask;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

/**
 * Stores the target DownloadTask.
 */
public final class ItemCallback implements Realm.Transaction {
    public final Object target;

    public ItemCallback(Object obj) {
        this.target = obj;
    }

    @Override // Realm.Transaction
    public final void execute(Realm realm) {
        // Throws ClassCastException if target is not a DownloadTask.
        DownloadTask downloadTask = (DownloadTask) this.target;
        Intrinsics.checkNotNullParameter(downloadTask, "$downloadModel");
        // Writes through AppUtils' default Realm, not the realm passed to execute.
        AppUtils.getDefaultRealm().copyToRealmOrUpdate(downloadTask);
    }
}
