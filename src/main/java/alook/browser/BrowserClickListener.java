/*
 * One click listener serves three unrelated buttons, chosen by kind, with obj holding what each
 * one needs. Kind 0 expects a BrowserActivity, kind 1 a WeakReference to a TabTrayFragment, and
 * any other value a SearchFragment. onClick casts obj without checking, so kind and obj must be
 * paired correctly.
 */
package alook.browser;

import keyboard.KeyboardUtils;
import logging.Logger2;
import app.browser.menu.TabTrayFragment;
import search.SearchFragment;
import search.SuggestionListener;
import tabs.TabManager;
import app.ui.AlertDialogBuilder;

import android.view.View;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class BrowserClickListener implements View.OnClickListener {

    public BrowserClickListener(int kind, Object obj) {
        this.kind = kind;
        this.obj = obj;
    }

    @Override
    public final void onClick(View v) {
        switch(kind) {
            case 0:
                    BrowserActivity activity = (BrowserActivity) obj;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // When the homeSearchHint preference is set (default false), the search
                    // fragment opens directly. Otherwise a message dialog is shown whose View
                    // button is bound to HomeSearchHintListener.
                    if (AppUtils.getDefaultPrefs().getBoolean("homeSearchHint", false)) {
                        activity.showSearchFragment(null);
                    } else {
                        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                        builder.builder.setMessage(R.string.homepage_search_button_remove_hint);
                        builder.setPositiveButton(R.string.view, new HomeSearchHintListener(activity));
                        // An exception thrown while showing the dialog is logged rather than
                        // allowed to escape the click.
                        try {
                            builder.show();
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    }
                    break;
            case 1:
                    WeakReference<TabTrayFragment> weakSelf = (WeakReference) obj;
                    Intrinsics.checkNotNullParameter(weakSelf, "$weakSelf");
                    // If the weakly held tray has already been collected, the click does nothing
                    // and no tab is opened.
                    TabTrayFragment sf = weakSelf.get();
                    if (sf != null) {
                        TabManager.openNewTab();
                        sf.closeTabTray();
                    }
                    break;
            default:
                    SearchFragment that = (SearchFragment) obj;
                    Intrinsics.checkNotNullParameter(that, "this$0");
                    // The keyboard is hidden first, then the last copied text is handed to the
                    // callback as if it were a suggestion. A null copy becomes an empty string,
                    // and with no callback the click only hides the keyboard.
                    String copied = that.lastCopiedText;
                    KeyboardUtils.hideKeyboard(that.getUrlView());
                    SuggestionListener suggestionListener = that.callback;
                    if (suggestionListener != null) {
                        String str = copied;
                        if (str == null) {
                            str = "";
                        }
                        suggestionListener.onSuggestionsReceived(str);
                    }
                    break;
        }
    }

    public final int kind;

    public final Object obj;

}
