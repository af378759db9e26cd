/*
 * Closes the BrowserMenu on click and then passes BrowserDisplayAction.INSTANCE to
 * Dimens.postDelayed2 with 70L.
 */
package app.browser.menu;

import alook.browser.Dimens;

import android.view.View;

import java.lang.ref.WeakReference;

public final class WeakDismissAndLogClickListener implements View.OnClickListener {

    public final WeakReference weakPopup;

    public WeakDismissAndLogClickListener(WeakReference weakPopup) {
        this.weakPopup = weakPopup;
    }

    /** The menu's back button passes its kind first; it is not needed here. */
    public WeakDismissAndLogClickListener(int kind, WeakReference weakPopup) {
        this(weakPopup);
    }

    @Override public final void onClick(View v) {
        WeakReference weakSelf = weakPopup;
        // The menu is held weakly; if it has been collected, neither the dismiss nor the follow-up
        // task happens.
        BrowserMenu popup = (BrowserMenu) weakSelf.get();
        if (popup != null) {
            BrowserDisplayAction task = BrowserDisplayAction.INSTANCE;
            // Dismiss comes first, so the task is handed off only after the menu has been told to
            // close.
            popup.dismiss();
            Dimens.postDelayed2(70L, task);
        }
    }
}
