/*
 * Dialog cancel listener that forwards cancellation to the stored TabCompletion by calling cancel,
 * and ignores the event when the target is null.
 */
package tabs;

import android.content.DialogInterface;

import app.bridge.TabCallback;
import app.bridge.TabCompletion;

public final class DialogCancelListenerB implements DialogInterface.OnCancelListener {
    public final TabCallback target;

    public DialogCancelListenerB(TabCompletion tabCompletion) {
        this.target = tabCompletion;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        TabCallback tabCallback = this.target;
        if (tabCallback != null) {
            ((TabCompletion) tabCallback).cancel();
        }
    }
}
