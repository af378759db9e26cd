/*
 * Asks for confirmation before closing every tab: a click shows a dialog whose confirm callback is
 * a ShowConfirmAlert for the tab tray fragment.
 */
package app.browser.menu;

import alook.browser.R;

import android.view.View;

import app.ui.DialogsKt;

import java.lang.ref.WeakReference;

public final class ClearTabsClickListener implements View.OnClickListener {

    public final WeakReference weakFragment;

    public ClearTabsClickListener(WeakReference weakFragment) {
        this.weakFragment = weakFragment;
    }

    @Override public final void onClick(View v) {
        WeakReference weakSelf = weakFragment;
        int initialState = TabTrayFragment.initialState;
        // The fragment is held weakly, and if it has been collected the click shows nothing;
        // requireContext() throws if the fragment is no longer attached.
        TabTrayFragment fragment = (TabTrayFragment) weakSelf.get();
        if (fragment != null) {
            Integer titleRes = R.string.close_all_tabs;
            ShowConfirmAlert onOk = new ShowConfirmAlert(fragment);
            DialogsKt.showDialog(fragment.requireContext(), R.string.clear_all_tabs_hint, titleRes, onOk);
        }
    }
}
