/*
 * A Realm transaction chosen by kind. Kind 0 inserts the held saved login as a new record; any
 * other kind marks the held recent-sites record as not synced.
 */
package alook.browser;

import io.realm.Realm;
import io.realm.RealmModel;

import app.data.RecentSites;
import app.data.SavedLogin;

public final class LoginRealmTransaction implements Realm.Transaction {
  public final RealmModel login;

  public final int kind;

  public LoginRealmTransaction(RealmModel realmModel, int i) {
    this.kind = i;
    this.login = realmModel;
  }

  @Override
  public final void execute(Realm realm) {
    switch (this.kind) {
      case 0:
        realm.insert((SavedLogin) this.login);
        return;
      default:
        ((RecentSites) this.login).setSynced(false);
        return;
    }
  }
}
