/*
 * A Realm transaction chosen by kind, which can also serve as a listener-queue consumer that
 * ignores the value it receives. Kind 0 writes the held download record with insertOrUpdate. Any
 * other kind deletes every object in the query results held inside a Kotlin object reference.
 */
package alook.browser;

import io.realm.Realm;
import io.realm.RealmResults;

import app.data.DownloadTask;
import events.ListenerQueue;
import kotlin.jvm.internal.Ref;

public final class RealmTransactionHandler implements Realm.Transaction, ListenerQueue.Consumer {
  public final Object value;

  public final int kind;

  @Override
  public final void accept(Object obj) {
    // The delivered value is not used.
  }

  public RealmTransactionHandler(int i, Object obj) {
    this.kind = i;
    this.value = obj;
  }

  @Override
  public final void execute(Realm realm) {
    switch (this.kind) {
      case 0: {
        DownloadTask downloadModel = (DownloadTask) this.value;
        // This write goes through the app's shared Realm instance rather than the realm passed to
        // execute.
        AppGlobals.realm().insertOrUpdate(downloadModel);
        return;
      }
      default: {
        Ref.ObjectRef sites = (Ref.ObjectRef) this.value;
        ((RealmResults) sites.element).deleteAllFromRealm();
        return;
      }
    }
  }
}
