/*
 * Dialog button handler that hands its stored request entry to the static
 * WebsitePermissionManager.resolveRequest together with the owner. The entry is captured when the
 * listener is built, so a click resolves that entry and no other.
 */
package app.notifications;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

public final class EntryDecisionListener implements DialogInterface.OnClickListener {
    public final WebsitePermissionManager owner;
    public final WebsitePermissionManager.PermissionRequest entry;

    public EntryDecisionListener(WebsitePermissionManager owner, WebsitePermissionManager.PermissionRequest entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WebsitePermissionManager owner = this.owner;
        WebsitePermissionManager.PermissionRequest entry = this.entry;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // Both captured values must be non-null at click time or the handler fails before
        // resolving.
        Intrinsics.checkNotNullParameter(entry, "$entry");
        WebsitePermissionManager.resolveRequest(owner, entry);
    }
}
