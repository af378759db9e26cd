/*
 * Click handler that starts a QR scan through the shared main activity, and does nothing when that
 * activity is null.
 */
package app.home;

import alook.browser.AppUtils;
import alook.browser.BrowserActivity;

import android.view.View;

public final class ToolbarClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        BrowserActivity mainActivity = AppUtils.mainActivity;
        if (mainActivity != null) {
            mainActivity.startQrScan();
        }
    }
}
