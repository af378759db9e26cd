/*
 * Dialog button handler that ends the owner's current request with finishRequest(false), matching
 * the close and cancel handlers.
 */
package app.notifications;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

public final class DismissListener2 implements DialogInterface.OnClickListener {
    /**
     * The manager whose request this button closes.
     */
    public final WebsitePermissionManager owner;

    public DismissListener2(WebsitePermissionManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WebsitePermissionManager owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.finishRequest(false);
    }
}
