/*
 * Tears down a HistorySheet when its popup window closes: it drops the sheet's popup and sheet
 * dialog, detaches the list adapter, clears listeners under the container and drops the container.
 */
package app.browser.menu;

import alook.browser.ViewUtils;

import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.KeyDismissLayout;

import java.lang.ref.WeakReference;

public final class RecyclerDismissListener implements PopupWindow.OnDismissListener {

    public final WeakReference weakDialog;

    public RecyclerDismissListener(WeakReference weakDialog) {
        this.weakDialog = weakDialog;
    }

    @Override public final void onDismiss() {
        WeakReference weakThis = weakDialog;
        // The sheet is held weakly so the popup does not keep it alive, and a collected sheet
        // needs no cleanup; recyclerView is expected to be non-null here.
        HistorySheet dialog = (HistorySheet) weakThis.get();
        if (dialog != null) {
            dialog.popup = null;
            dialog.sheetDialog = null;
            RecyclerView recyclerView = dialog.recyclerView;
            recyclerView.setAdapter(null);
            KeyDismissLayout container = dialog.container;
            if (container != null) {
                ViewUtils.clearChildListeners(container);
            }
            dialog.container = null;
        }
    }
}
