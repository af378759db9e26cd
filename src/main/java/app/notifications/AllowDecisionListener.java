/*
 * Handles a click on a permission dialog button. When the allow flag is false, it opens one
 * default-realm transaction per pending SitePermission for siteKey and stores decision code 2 in
 * each, which SiteDecisionApplier turns into an "allow" override or a true clipboard flag. In
 * every case it then calls owner.promptPermissions(entry, true).
 */
package app.notifications;

import alook.browser.AppUtils;

import android.content.DialogInterface;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class AllowDecisionListener implements DialogInterface.OnClickListener {
    public final WebsitePermissionManager.PermissionRequest entry;
    public final String siteKey;
    public final List pending;
    public final WebsitePermissionManager owner;
    /**
     * When true, no decisions are written and the click only re-prompts.
     */
    public final boolean allow;

    public AllowDecisionListener(boolean allow, List pending, WebsitePermissionManager owner, WebsitePermissionManager.PermissionRequest entry, String siteKey) {
        this.allow = allow;
        this.pending = pending;
        this.owner = owner;
        this.entry = entry;
        this.siteKey = siteKey;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        boolean allow = this.allow;
        List pending = this.pending;
        WebsitePermissionManager owner = this.owner;
        WebsitePermissionManager.PermissionRequest entry = this.entry;
        String siteKey = this.siteKey;
        Intrinsics.checkNotNullParameter(pending, "$pending");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        if (!allow) {
            for (SitePermission it : (Iterable<SitePermission>) pending) {
                // siteKey is checked only inside the loop, so a null siteKey passes when pending
                // is empty.
                Intrinsics.checkNotNull(siteKey);
                Intrinsics.checkNotNullParameter(it, "kind");
                // Each permission gets its own transaction, so a failure on a later item leaves
                // earlier writes committed.
                AppUtils.getDefaultRealm().executeTransaction(new SiteDecisionApplier(siteKey, it, 2));
            }
        }
        Intrinsics.checkNotNullExpressionValue(entry, "entry");
        // Runs after any writes, so the re-prompt sees the decisions just stored.
        owner.promptPermissions(entry, true);
    }
}
