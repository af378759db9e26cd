/*
 * Cancels the alert dialog when it is dismissed, unless the selection flag is already true; the
 * flag is a shared mutable holder, so a click handler holding it can set it first and make a
 * dismissal after a choice skip the cancel.
 */
package app.userscript;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Ref;

public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final Ref.BooleanRef selected;
    public final AlertDialog dialog;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Ref.BooleanRef selectionState = this.selected;
        Dialog dialog = this.dialog;
        if (selectionState.element) {
            return;
        }
        dialog.cancel();
    }

    public DialogDismissListener2(Ref.BooleanRef selectionState, AlertDialog dialog) {
        this.selected = selectionState;
        this.dialog = dialog;
    }
}
