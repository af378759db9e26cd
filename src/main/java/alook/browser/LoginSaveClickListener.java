/*
 * A dialog button handler that stores the held login in Realm through a kind-0 login transaction,
 * then shows a success toast.
 */
package alook.browser;

import android.content.DialogInterface;
import android.widget.Toast;

import app.data.SavedLogin;

public final class LoginSaveClickListener implements DialogInterface.OnClickListener {
  public final BrowserActivity activity;
  public final SavedLogin login;

  public LoginSaveClickListener(BrowserActivity browserActivity, SavedLogin savedLogin) {
    this.activity = browserActivity;
    this.login = savedLogin;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    AppGlobals.realm().executeTransaction(new LoginRealmTransaction(this.login, 0));
    // The duration 0 is Toast.LENGTH_SHORT; the toast is shown after the transaction call returns.
    Toast.makeText(this.activity, R.string.save_success, 0).show();
  }
}
