/*
 * Selects a navigation history entry: a click reports the item's index to the sheet's select
 * callback and then closes the sheet.
 */
package app.browser.menu;

import android.view.View;
import kotlin.jvm.functions.Function1;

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
        Function1 selectCallback = sheet.selectCallback;
        // The callback runs before dismiss, while the sheet is still open; selectCallback must be
        // set, or invoking it throws.
        selectCallback.invoke(item.index);
        sheet.dismiss();
    }
}
