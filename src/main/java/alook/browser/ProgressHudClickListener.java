/*
 * Dialog button handler that calls progressHud on the BrowserActivity, ignoring the dialog and
 * which button was pressed.
 */
package alook.browser;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

public final class ProgressHudClickListener implements DialogInterface.OnClickListener {
    /**
     * Held strongly, so the activity stays reachable for as long as the dialog keeps this
     * listener.
     */
    public final BrowserActivity activity;

    public ProgressHudClickListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BrowserActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.progressHud();
    }
}
