package alook.browser;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs on every dismissal, cancel included, and clears the activity's login dialog reference (currentDialog).
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final BrowserActivity activity;

    @Override
    public final void onDismiss(DialogInterface di) {
        BrowserActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.setCurrentDialog(null);
    }

    public DialogDismissListener(BrowserActivity activity) {
        this.activity = activity;
    }
}
