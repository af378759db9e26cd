/*
 * A Realm transaction that marks a download record as finished and points it at the saved file. It
 * always stores the file's relative path; it adds the size and name only when the file exists.
 */
package alook.browser;

import java.io.File;

import io.realm.Realm;

import app.data.DownloadTask;

public final class DownloadFileTransaction implements Realm.Transaction {
  public final Object downloadModel;
  public final Object file;

  public DownloadFileTransaction(Object obj, Object obj2) {
    this.downloadModel = obj;
    this.file = obj2;
  }

  public final void accept(Object obj) {
    // The delivered value is not used.
  }

  @Override
  public final void execute(Realm realm) {
    DownloadTask downloadModel = (DownloadTask) this.downloadModel;
    File file = (File) this.file;
    downloadModel.setPath(AppUtils.relativePath(file));
    downloadModel.setFinished(true);
    // Progress is reset to 0 once the record is finished.
    downloadModel.setProgress(0L);
    // If the file does not exist, the record keeps its previous total size and file name.
    if (file.exists()) {
      downloadModel.setTotalSize(file.length());
      String name = file.getName();
      downloadModel.setFileName(name);
    }
  }
}
