/*
 * Realm transaction body that records one permission decision for one site. It finds the
 * SiteSettings row whose host equals siteKey, or creates it with siteKey as the primary key.
 * Clipboard decisions set a boolean flag. Every other kind writes an override under kind.prefKey.
 */
package app.notifications;

import app.data.SiteSettings;

import io.realm.RealmQuery;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class SiteDecisionApplier implements Realm.Transaction {
    public final SitePermission kind;
    /**
     * Decision code: 1 ask, 2 allow, 3 block, as in PermissionText.
     */
    public final int decision;
    public final String siteKey;

    public SiteDecisionApplier(String siteKey, SitePermission kind, int decision) {
        this.siteKey = siteKey;
        this.kind = kind;
        this.decision = decision;
    }

    @Override
    public final void execute(Realm realm) {
        String siteKey = this.siteKey;
        SitePermission kind = this.kind;
        int decision = this.decision;
        Intrinsics.checkNotNullParameter(siteKey, "$siteKey");
        Intrinsics.checkNotNullParameter(kind, "$kind");
        Intrinsics.checkNotNullExpressionValue(realm, "realm");
        RealmQuery query = realm.where(SiteSettings.class);
        query.equalTo("host", siteKey);
        SiteSettings settings = (SiteSettings) query.findFirst();
        // Find-or-create ensures the write below always has a row.
        if (settings == null) {
            settings = realm.createObject(SiteSettings.class, siteKey);
        }
        SitePermission sitePermission = SitePermission.Clipboard;
        if (kind == sitePermission) {
            // The clipboard permission is a plain flag without an "ask" state.
            if (decision == 1) {
                // The exception leaves execute, so the transaction does not complete normally.
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
            // Code 2 sets true and code 3 sets false. Any code other than 2 reaching here also
            // gives false.
            settings.setClipboardAllowed(decision == 2);
        } else {
            // Ask passes null instead of a value. For example, decision 3 on a non-clipboard kind
            // stores "block" under kind.prefKey.
            settings.putOverride(kind.prefKey, decision == 1 ? null : PermissionText.getValueName(decision));
        }
    }
}
