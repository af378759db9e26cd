/*
 * Forwards a popup window's dismiss to BrowserMenu.onClosed, reaching the menu through a weak
 * reference so the window's listener does not keep it alive; a collected menu is skipped.
 */
package app.browser.menu;

import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public final class WeakDismissCallback implements PopupWindow.OnDismissListener {

    public final WeakReference weakPopup;

    public WeakDismissCallback(WeakReference weakPopup) {
        this.weakPopup = weakPopup;
    }

    @Override public final void onDismiss() {
        WeakReference weakThis = weakPopup;
        BrowserMenu popup = (BrowserMenu) weakThis.get();
        if (popup != null) {
            popup.onClosed();
        }
    }
}
