/*
 * Dialog button handler whose onClick is empty, for buttons that need no action of their own.
 */
package actions;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
