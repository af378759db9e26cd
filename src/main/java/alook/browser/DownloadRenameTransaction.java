/*
 * Realm transaction that sets a new file name on a download record inside the transaction that
 * runs it. The download model and the name are both null-checked at execute time, not at
 * construction.
 */
package alook.browser;

import android.util.helpers.b_2;

import app.data.DownloadTask;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadRenameTransaction implements io.realm.Realm.Transaction, u5.q_2.a_2 {
    public final Object downloadModel;
    public final Object fileName;

    public DownloadRenameTransaction(Object downloadModel, Object fileName) {
        this.downloadModel = downloadModel;
        this.fileName = fileName;
    }

    /**
     * Only calls getClass on its argument, which throws on null and otherwise does nothing.
     */
    @Override
    public final void a(Object o) {
        ((b_2) o).getClass();
    }

    @Override
    public final void execute(io.realm.Realm it) {
        DownloadTask downloadModel = (DownloadTask) this.downloadModel;
        final String fileName = (String)this.fileName;
        Intrinsics.checkNotNullParameter(downloadModel, "$downloadModel");
        Intrinsics.checkNotNullParameter(fileName, "$fileName");
        downloadModel.setFileName(fileName);
    }
}
