/*
 * Dialog button listener that treats a click on any button as cancellation: the which argument is
 * ignored, and cancel is called on the stored TabCompletion unless it is null.
 */
package tabs;

import android.content.DialogInterface;

import app.bridge.TabCallback;
import app.bridge.TabCompletion;

public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    public final TabCallback target;

    public DialogDismissClickListener(TabCompletion tabCompletion) {
        this.target = tabCompletion;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        TabCallback tabCallback = this.target;
        if (tabCallback != null) {
            ((TabCompletion) tabCallback).cancel();
        }
    }
}
