/*
 * Turns a dialog button click into a call of a one-argument callback. The callback gets the
 * dialog, and the which argument plays no part.
 */
package app.ui;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

public final class DialogCallbackClickListenerC implements DialogInterface.OnClickListener {
    public final Function1 onClicked;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Function1 onClicked = this.onClicked;
        onClicked.invoke(dialog);
    }

    public DialogCallbackClickListenerC(Function1 onClicked) {
        this.onClicked = onClicked;
    }
}
