/*
 * Realm transaction that writes the progress value as downloadModel's status. It also copies the
 * start time and file URI from model when model has status 1 and a positive start time.
 */
package alook.browser;

import io.realm.Realm;
import app.data.DownloadTask;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadModelTransaction3 implements Realm.Transaction {

    public DownloadModelTransaction3(DownloadTask downloadModel, int progress, DownloadTask model) {
        this.downloadModel = downloadModel;
        this.progress = progress;
        this.model = model;
    }

    @Override
    public final void execute(Realm realm) {
        DownloadTask downloadModel = this.downloadModel;
        int progress = this.progress;
        DownloadTask model = this.model;
        Intrinsics.checkNotNullParameter(downloadModel, "$downloadModel");
        Intrinsics.checkNotNullParameter(model, "$model");
        downloadModel.setStatus(progress);
        // When model has any other status, or a start time of 0 or less, only the status is
        // written, and downloadModel's start time and file URI stay as they were.
        if (model.getStatus() == 1 && model.getStartedAt() > 0) {
            downloadModel.setStartedAt(model.getStartedAt());
            downloadModel.setFileUri(model.getFileUri());
        }
    }

    public final DownloadTask downloadModel;

    public final DownloadTask model;

    public final int progress;

}
