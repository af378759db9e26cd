/*
 * Handles clicks for a SearchFragment in one of two ways, chosen by its suggestionsAreHistory flag
 * at click time. With history suggestions it shows a dialog with the hint and clear-all strings
 * and an AlertBuilderAction bound to the fragment. Otherwise it marks BrowserSettingActivity for a
 * refresh and asks the main activity, if there is one, to open settings.
 */
package search;

import alook.browser.AppUtils;
import alook.browser.BrowserActivity;
import alook.browser.R;
import alook.browser.settings.BrowserSettingActivity;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.ui.DialogsKt;

public final class ClearHistoryClickListener implements View.OnClickListener {

    public final SearchFragment owner;

    public ClearHistoryClickListener(SearchFragment searchFragment) {
        this.owner = searchFragment;
    }

    @Override
    public final void onClick(View view) {
        SearchFragment this$0 = this.owner;
        // Throws before any branch runs if the listener was built with a null fragment.
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (this$0.suggestionsAreHistory) {
            Integer valueOf = R.string.clear_all_history_;
            AlertBuilderAction delayedDismissDialog = new AlertBuilderAction(this$0);

            DialogsKt.showDialog(this$0.getHostContext(),
                    R.string.turn_off_search_history_hint, valueOf, delayedDismissDialog);
            // Returning here keeps the settings path from running after the dialog.
            return;
        }
        // Set before openSettings is called, so the flag is in place when that call runs, and it
        // stays set even if no main activity exists.
        BrowserSettingActivity.refreshRequested = true;
        BrowserActivity browserActivity = AppUtils.mainActivity;
        if (browserActivity != null) {
            browserActivity.openSettings();
        }
    }
}
