/*
 * Forwards a tap on a MenuPopup row to the popup's IntCallback with the position fixed at
 * construction, then dismisses the popup; when no callback is set the tap does nothing and the
 * popup stays open.
 */
package alook.browser.theme;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final MenuPopup owner;
    public final int position;

    public ItemClickListener(MenuPopup popup, int position) {
        this.owner = popup;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        MenuPopup menuPopup = this.owner;
        int position = this.position;
        IntCallback intCallback = menuPopup.getMCallBack();
        if (intCallback != null) {
            intCallback.accept(position);
            menuPopup.dismiss();
        }
    }
}
