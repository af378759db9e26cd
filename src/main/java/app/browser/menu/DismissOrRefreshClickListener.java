/*
 * Click listener shared by two views and split on kind: kind 0 dismisses a weakly held
 * BrowserMenu, and any other kind commits the SearchFragment's current input through onCommit.
 */
package app.browser.menu;

import android.view.View;

import java.lang.ref.WeakReference;

import search.SearchFragment;

public final class DismissOrRefreshClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public DismissOrRefreshClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                WeakReference weakSelf = (WeakReference) target;
                // A collected menu turns the click into a no-op; the weak reference keeps the
                // listener from holding the popup alive.
                BrowserMenu popup = (BrowserMenu) weakSelf.get();
                if (popup != null) {
                    popup.dismiss();
                }
                break;
            }
            default: {
                SearchFragment searchFragment = (SearchFragment) target;
                searchFragment.onCommit();
                break;
            }
        }
    }
}
