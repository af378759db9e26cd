/*
 * Choosing remind later calls AppUtils.putInt2 with 0 and AppRaterUseCount, restarting that count;
 * the rated flag set when the prompt appeared stays as it is.
 */
package alook.browser.theme;

import alook.browser.AppUtils;

import android.content.DialogInterface;

public final class RemindLaterClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int id) {
        AppUtils.putInt2(0, "AppRaterUseCount");
    }
}
