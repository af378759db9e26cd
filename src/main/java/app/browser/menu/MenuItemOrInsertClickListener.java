/*
 * Click listener with two roles picked by kind: kind 0 runs a menu entry's action, and any other
 * kind inserts a fixed string into the search URL field at the cursor.
 */
package app.browser.menu;

import android.view.View;

import search.SearchFragment;
import kotlin.text.StringsKt;

public final class MenuItemOrInsertClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object extra;

    public MenuItemOrInsertClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                MenuItem2 menuItem = (MenuItem2) target;
                BrowserMenu popup = (BrowserMenu) extra;
                // A disabled entry only closes the menu instead of running its action.
                if (menuItem.disabled) {
                    popup.dismiss();
                } else {
                    popup.performAction(menuItem.action, false);
                }
                break;
            }
            default: {
                SearchFragment searchFragment = (SearchFragment) target;
                String input = (String) extra;
                int cursor = searchFragment.getUrlView().getSelectionStart();
                String text;
                // If the text already ends with a dot, ".com" inserts only "com"; the test looks
                // at the end of the whole original text, not at the cursor position.
                if (input.equals(".com") && StringsKt.endsWith(searchFragment.getUrlView().getOriginalText(), ".", false)) {
                    text = "com";
                } else {
                    text = input;
                }
                StringBuilder url = new StringBuilder(searchFragment.getUrlView().getOriginalText());
                url.insert(cursor, text);
                searchFragment.getUrlView().setText(url.toString());
                searchFragment.getUrlView().setSelection(text.length() + cursor);
                break;
            }
        }
    }
}
