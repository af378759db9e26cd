/*
 * Key listener that treats Enter in a field as confirmation: on key-down it runs the add callback
 * and then dismisses the dialog.
 */
package actions;

import android.view.KeyEvent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class EnterKeyListener implements View.OnKeyListener {
    public final Function0 addDownloadBlock;

    public final AlertDialog dialog;

    public EnterKeyListener(Function0 block, AlertDialog bVar) {
        addDownloadBlock = block;
        dialog = bVar;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        Function0 $addDownloadBlock = addDownloadBlock;
        AlertDialog $dialog = dialog;
        Intrinsics.checkNotNullParameter($addDownloadBlock, "$addDownloadBlock");
        Intrinsics.checkNotNullParameter($dialog, "$dialog");
        // Enter key: consumed on both press and release, acted on at press
        if (i == 66) {
            // Action 0 is ACTION_DOWN, so one press runs the callback once; the matching key-up is
            // still consumed and reaches no other handler.
            if (keyEvent.getAction() == 0) {
                $addDownloadBlock.invoke();
                $dialog.dismiss();
            }
            return true;
        }
        // Other keys return false and go on to the field's default handling.
        return false;
    }
}
