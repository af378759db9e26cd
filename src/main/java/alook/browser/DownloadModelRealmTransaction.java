package alook.browser;

import app.data.DownloadTask;

import java.io.File;

public final class DownloadModelRealmTransaction implements io.realm.u_2.a_2 {
    public final DownloadTask downloadModel;
    public final File targetFile;

    public DownloadModelRealmTransaction(DownloadTask downloadModel, File targetFile) {
        this.downloadModel = downloadModel;
        this.targetFile = targetFile;
    }

    @Override
    public final void b(io.realm.u_2 realm) {
        DownloadTask downloadModel = this.downloadModel;
        File targetFile = this.targetFile;
        x9.g_2.e(downloadModel, "$downloadModel");
        x9.g_2.e(targetFile, "$targetFile");
        downloadModel.setFile(targetFile);
        downloadModel.setUpdateTime(System.currentTimeMillis());
        downloadModel.setExternal(false);
        AppUtils.getDefaultRealm().p0(downloadModel);
    }
}
