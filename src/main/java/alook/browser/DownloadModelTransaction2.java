/*
 * A Realm transaction that inserts the held download record, or replaces the stored record that
 * has the same primary key.
 */
package alook.browser;

import io.realm.Realm;

import app.data.DownloadTask;

public final class DownloadModelTransaction2 implements Realm.Transaction {
  public final DownloadTask model;

  public DownloadModelTransaction2(DownloadTask downloadTask) {
    this.model = downloadTask;
  }

  @Override
  public final void execute(Realm realm) {
    realm.insertOrUpdate(this.model);
  }
}
