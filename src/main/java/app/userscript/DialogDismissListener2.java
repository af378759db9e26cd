package app.userscript;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.b_2;

import app.guard.SelectionState;

/**
 * Turns a dismissal without a confirmed choice into a cancel, so the dialog's cancel handling
 * still runs.
 */
public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final SelectionState selected;
    public final b_2 dialog;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        SelectionState selectionState = this.selected;
        Dialog dialog = this.dialog;
        // Once a choice is made, the dismissal is left alone.
        if (selectionState.confirmed) {
            return;
        }
        dialog.cancel();
    }

    public DialogDismissListener2(SelectionState selectionState, b_2 dialog) {
        this.selected = selectionState;
        this.dialog = dialog;
    }
}
