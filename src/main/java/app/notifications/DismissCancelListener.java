/*
 * Dialog cancel handler that ends the owner's current request with finishRequest(false), the same
 * as the close buttons.
 */
package app.notifications;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

public final class DismissCancelListener implements DialogInterface.OnCancelListener {
    /**
     * The manager whose pending request is finished on cancel.
     */
    public final WebsitePermissionManager owner;

    public DismissCancelListener(WebsitePermissionManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        WebsitePermissionManager owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.finishRequest(false);
    }
}
