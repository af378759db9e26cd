/*
 * Long-press handler for a menu entry that runs the entry's action with the second argument true,
 * where a plain click in MenuItemOrInsertClickListener passes false.
 */
package app.browser.menu;

import android.view.View;

public final class MenuItemLongClickListener implements View.OnLongClickListener {

    public final BrowserMenu popup;
    public final MenuItem2 menuItem;

    public MenuItemLongClickListener(BrowserMenu popup, MenuItem2 menuItem) {
        this.popup = popup;
        this.menuItem = menuItem;
    }

    @Override public final boolean onLongClick(View v) {
        BrowserMenu popup = this.popup;
        MenuItem2 menuItem = this.menuItem;
        popup.performAction(menuItem.action, true);
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
