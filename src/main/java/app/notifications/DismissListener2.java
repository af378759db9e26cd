package app.notifications;

import android.content.DialogInterface;

public final class DismissListener2 implements DialogInterface.OnClickListener {
    public final WebsitePermissionManager owner;

    public DismissListener2(WebsitePermissionManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WebsitePermissionManager owner = this.owner;
        x9.g_2.e(owner, "this$0");
        // Ends the request with false and stores nothing.
        owner.finishRequest(false);
    }
}
