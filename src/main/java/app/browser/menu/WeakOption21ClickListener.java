/*
 * Runs BrowserMenu action 21 with flag false on click, holding the menu weakly so the click
 * listener does not keep it alive; a collected menu makes the click a no-op.
 */
package app.browser.menu;

import android.view.View;

import java.lang.ref.WeakReference;

public final class WeakOption21ClickListener implements View.OnClickListener {

    public final WeakReference weakPopup;

    public WeakOption21ClickListener(WeakReference weakPopup) {
        this.weakPopup = weakPopup;
    }

    @Override public final void onClick(View v) {
        WeakReference weakSelf = weakPopup;
        BrowserMenu popup = (BrowserMenu) weakSelf.get();
        if (popup != null) {
            popup.performAction(21, false);
        }
    }
}
