/*
 * Dismisses a weakly held BrowserMenu on click and hands BrowserDisplayAction.INSTANCE to
 * Dimens.postDelayed2 with 70L, the same steps as WeakDismissAndLogClickListener.
 */
package app.browser.menu;

import alook.browser.Dimens;

import android.view.View;

import java.lang.ref.WeakReference;

public final class WeakDismissAndTrackClickListener implements View.OnClickListener {

    public final WeakReference weakPopup;

    public WeakDismissAndTrackClickListener(WeakReference weakPopup) {
        this.weakPopup = weakPopup;
    }

    @Override public final void onClick(View v) {
        WeakReference weakSelf = weakPopup;
        BrowserMenu popup = (BrowserMenu) weakSelf.get();
        // Nothing runs once the menu has been collected; the task is passed only after dismiss().
        if (popup != null) {
            BrowserDisplayAction task = BrowserDisplayAction.INSTANCE;
            popup.dismiss();
            Dimens.postDelayed2(70L, task);
        }
    }
}
