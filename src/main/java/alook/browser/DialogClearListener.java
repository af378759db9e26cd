/*
 * On dismissal, clears the browser activity's saveLoginDialog field, so the activity no longer
 * refers to the closed dialog.
 */
package alook.browser;

import android.content.DialogInterface;

public final class DialogClearListener implements DialogInterface.OnDismissListener {
  public final BrowserActivity activity;

  public DialogClearListener(BrowserActivity browserActivity) {
    this.activity = browserActivity;
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    this.activity.saveLoginDialog = null;
  }
}
