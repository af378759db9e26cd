package app.browser.menu;

import android.view.View;

public final class ItemSelectClickListener implements View.OnClickListener {

    public final HistorySheet dialog;
    public final NavigationItem item;

    public ItemSelectClickListener(HistorySheet dialog, NavigationItem item) {
        this.dialog = dialog;
        this.item = item;
    }

    @Override public final void onClick(View v) {
        HistorySheet sheet = dialog;
        NavigationItem item = this.item;
        // The callback gets the item's index before the sheet is dismissed, so it runs while the
        // sheet is still open.
        w9.l_2 selectCallback = sheet.selectCallback;
        selectCallback.a(item.index);
        sheet.dismiss();
    }
}
