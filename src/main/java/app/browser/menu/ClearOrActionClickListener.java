/*
 * One click listener serving two views, chosen by kind: kind 0 holds a weak BrowserMenu reference
 * and runs its action 19, and any other kind holds a SearchFragment and empties its URL field.
 */
package app.browser.menu;

import android.view.View;

import java.lang.ref.WeakReference;

import search.SearchFragment;

public final class ClearOrActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClearOrActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // The menu is held weakly so the listener does not keep it alive; once it has been
                // collected, the click does nothing.
                WeakReference weakSelf = (WeakReference) target;
                BrowserMenu popup = (BrowserMenu) weakSelf.get();
                if (popup != null) {
                    popup.performAction(19, false);
                }
                break;
            }
            default: {
                SearchFragment searchFragment = (SearchFragment) target;
                searchFragment.getUrlView().setText("");
                // Focus goes back to the emptied field.
                searchFragment.getUrlView().requestFocus();
                break;
            }
        }
    }
}
