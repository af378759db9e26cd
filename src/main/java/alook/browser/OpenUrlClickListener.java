/*
 * A dialog button handler that opens the URL captured at construction in the browser activity. The
 * dialog and button index it receives are not used.
 */
package alook.browser;

import android.content.DialogInterface;

public final class OpenUrlClickListener implements DialogInterface.OnClickListener {
  public final BrowserActivity activity;
  public final String url;

  public OpenUrlClickListener(BrowserActivity browserActivity, String str) {
    this.activity = browserActivity;
    this.url = str;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    this.activity.openUrl(this.url);
  }
}
