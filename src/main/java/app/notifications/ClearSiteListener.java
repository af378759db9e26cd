/*
 * Dialog button handler that passes owner.activity to ViewUtils.openAppSettings, then ends the
 * owner's request with finishRequest(false). The settings call comes first, so it happens even
 * though the request is then closed as not granted.
 */
package app.notifications;

import alook.browser.ViewUtils;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

public final class ClearSiteListener implements DialogInterface.OnClickListener {
    public final WebsitePermissionManager owner;

    public ClearSiteListener(WebsitePermissionManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WebsitePermissionManager owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ViewUtils.openAppSettings(owner.activity);
        owner.finishRequest(false);
    }
}
