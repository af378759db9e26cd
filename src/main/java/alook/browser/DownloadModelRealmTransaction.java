/*
 * Realm transaction that points a download record at its target file. It sets the file, stamps the
 * update time with the current clock, marks the record as not external, then saves it. The write
 * goes through AppUtils.getDefaultRealm(), not through the realm passed to execute.
 */
package alook.browser;

import app.data.DownloadTask;

import java.io.File;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadModelRealmTransaction implements Realm.Transaction {
    public final DownloadTask downloadModel;
    public final File targetFile;

    public DownloadModelRealmTransaction(DownloadTask downloadModel, File targetFile) {
        this.downloadModel = downloadModel;
        this.targetFile = targetFile;
    }

    @Override
    public final void execute(Realm realm) {
        DownloadTask downloadModel = this.downloadModel;
        File targetFile = this.targetFile;
        Intrinsics.checkNotNullParameter(downloadModel, "$downloadModel");
        Intrinsics.checkNotNullParameter(targetFile, "$targetFile");
        downloadModel.setFile(targetFile);
        downloadModel.setUpdateTime(System.currentTimeMillis());
        downloadModel.setExternal(false);
        // copyToRealmOrUpdate inserts the record when no record with its primary key exists, and
        // otherwise overwrites the stored one.
        AppUtils.getDefaultRealm().copyToRealmOrUpdate(downloadModel);
    }
}
