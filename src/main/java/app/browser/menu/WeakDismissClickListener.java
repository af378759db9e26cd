/*
 * Closes a HistorySheet on click, holding it weakly so the view's listener does not keep the sheet
 * alive; if the sheet has been collected, the click does nothing.
 */
package app.browser.menu;

import android.view.View;

import java.lang.ref.WeakReference;

public final class WeakDismissClickListener implements View.OnClickListener {

    public final WeakReference weakDialog;

    public WeakDismissClickListener(WeakReference weakDialog) {
        this.weakDialog = weakDialog;
    }

    @Override public final void onClick(View v) {
        WeakReference weakThis = weakDialog;
        HistorySheet dialog = (HistorySheet) weakThis.get();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
