/*
 * Adapts a two-argument callback to a dialog click listener. It passes both the dialog and the
 * which value, which is a list position for item clicks or a button constant, so the callback can
 * tell what was chosen.
 */
package app.ui;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function2;

public final class DialogItemSelectedListener implements DialogInterface.OnClickListener {
    public final Function2 onItemSelected;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Function2 onItemSelected = this.onItemSelected;
        onItemSelected.invoke(dialog, which);
    }

    public DialogItemSelectedListener(Function2 onItemSelected) {
        this.onItemSelected = onItemSelected;
    }
}
