/*
 * Dismisses an AlertDialog when Enter (key code 66) is pressed in the view this listener is
 * attached to.
 */
package alook.browser;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

public final class EnterKeyDismissListener implements View.OnKeyListener {
    public final AlertDialog dialog;

    public EnterKeyDismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        AlertDialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        boolean handled = false;
        // Enter key: consume it and dismiss on key down
        if (keyCode == 66) {
            handled = true;
            // Action 0 is ACTION_DOWN; the matching up event is still consumed but does nothing,
            // so one press dismisses once. Other keys return false.
            if (event.getAction() == 0) {
                dialog.dismiss();
            }
        }

        return handled;
    }
}
