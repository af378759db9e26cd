/*
 * Closes the history sheet and then opens the bookmarks and history screen on the main activity.
 */
package app.browser.menu;

import alook.browser.AppUtils;
import alook.browser.BrowserActivity;

import android.view.View;

public final class DismissAndCloseClickListener implements View.OnClickListener {

    public final HistorySheet dialog;

    public DismissAndCloseClickListener(HistorySheet dialog) {
        this.dialog = dialog;
    }

    @Override public final void onClick(View v) {
        HistorySheet sheet = dialog;
        sheet.dismiss();
        // mainActivity is a static that can be null, and in that case only the sheet is dismissed.
        BrowserActivity mainActivity = AppUtils.mainActivity;
        if (mainActivity != null) {
            mainActivity.openBookmarksAndHistory();
        }
    }
}
