/*
 * Handles a dialog button that declines a request. When the allow flag is false, each pending
 * SitePermission for siteKey gets decision code 3 in its own default-realm transaction, stored as
 * a "block" override or a false clipboard flag. Either way the request then ends with
 * finishRequest(false).
 */
package app.notifications;

import alook.browser.AppUtils;

import android.content.DialogInterface;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class DenyDecisionListener implements DialogInterface.OnClickListener {
    public final String siteKey;
    public final List pending;
    public final WebsitePermissionManager owner;
    /**
     * True skips all writes, so the click only closes the request.
     */
    public final boolean allow;

    public DenyDecisionListener(boolean allow, List pending, WebsitePermissionManager owner, String siteKey) {
        this.allow = allow;
        this.pending = pending;
        this.owner = owner;
        this.siteKey = siteKey;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        boolean allow = this.allow;
        List pending = this.pending;
        WebsitePermissionManager owner = this.owner;
        String siteKey = this.siteKey;
        Intrinsics.checkNotNullParameter(pending, "$pending");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        if (!allow) {
            for (SitePermission it : (Iterable<SitePermission>) pending) {
                // siteKey is checked only inside the loop, so an empty pending list tolerates a
                // null siteKey.
                Intrinsics.checkNotNull(siteKey);
                Intrinsics.checkNotNullParameter(it, "kind");
                AppUtils.getDefaultRealm().executeTransaction(new SiteDecisionApplier(siteKey, it, 3));
            }
        }
        // Reached after every write, so the request closes with the decisions already stored.
        owner.finishRequest(false);
    }
}
