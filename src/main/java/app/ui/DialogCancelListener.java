/*
 * Forwards a dialog's cancel event to a one-argument callback along with the cancelled dialog. The
 * callback must be non-null, or onCancel throws.
 */
package app.ui;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final Function1 callback;

    @Override
    public final void onCancel(DialogInterface dialog) {
        Function1 callback = this.callback;
        callback.invoke(dialog);
    }

    public DialogCancelListener(Function1 callback) {
        this.callback = callback;
    }
}
