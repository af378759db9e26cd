package alook.browser;

import android.util.helpers.b_2;

import app.data.DownloadTask;
import app.guard.g_2;

/**
 * Realm transaction body that renames a download. It also implements u5.q_2.a_2.
 */
public final class DownloadRenameTransaction implements io.realm.u_2.a_2, u5.q_2.a_2 {
    public final Object downloadModel;
    public final Object fileName;

    public DownloadRenameTransaction(Object downloadModel, Object fileName) {
        this.downloadModel = downloadModel;
        this.fileName = fileName;
    }

    @Override
    public final void a(Object o) {
        ((b_2) o).getClass();
    }

    @Override
    public final void b(io.realm.u_2 it) {
        DownloadTask downloadModel = (DownloadTask) this.downloadModel;
        final String fileName = (String)this.fileName;
        int requestCode = BrowserActivity.ACTIVITY_REQUEST_CODE;
        g_2.e(downloadModel, "$downloadModel");
        g_2.e(fileName, "$fileName");
        // The new name is written within the transaction that b is called for.
        downloadModel.setFileName(fileName);
    }
}
