/*
 * Clears the browser activity's pending URL and its pending-URL dialog when a dialog is dismissed.
 */
package alook.browser;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class BrowserDialogDismissListener implements DialogInterface.OnDismissListener {
  public final BrowserActivity activity;
  public final AlertDialog dialog;

  public BrowserDialogDismissListener(BrowserActivity browserActivity, AlertDialog alertDialog) {
    this.activity = browserActivity;
    this.dialog = alertDialog;
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    BrowserActivity activity = this.activity;
    AlertDialog dialog = this.dialog;
    // State is cleared only if the dismissed dialog is still the pending one. If a newer dialog
    // has replaced it, dismissing the older one leaves the newer dialog's URL in place.
    if (activity.pendingUrlDialog == dialog) {
      activity.pendingUrlDialog = null;
      activity.pendingUrl = null;
    }
  }
}
