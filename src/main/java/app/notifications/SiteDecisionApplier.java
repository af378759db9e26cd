package app.notifications;

import app.data.SiteSettings;

import io.realm.RealmQuery;
import io.realm.u_2;

public final class SiteDecisionApplier implements u_2.a_2 {
    public final SitePermission kind;
    public final int decision;
    public final String siteKey;

    public SiteDecisionApplier(String siteKey, SitePermission kind, int decision) {
        this.siteKey = siteKey;
        this.kind = kind;
        this.decision = decision;
    }

    @Override
    public final void b(u_2 realm) {
        String siteKey = this.siteKey;
        SitePermission kind = this.kind;
        int decision = this.decision;
        x9.g_2.e(siteKey, "$siteKey");
        x9.g_2.e(kind, "$kind");
        a4.a1_2.b(decision, "$decision");
        x9.g_2.d(realm, "realm");
        RealmQuery query = realm.w0(SiteSettings.class);
        query.g("host", siteKey);
        SiteSettings settings = (SiteSettings) query.j();
        // Looks up the row by host, or creates one with siteKey as its key if none exists.
        if (settings == null) {
            settings = realm.q0(SiteSettings.class, siteKey);
        }
        SitePermission sitePermission = SitePermission.Clipboard;
        // Clipboard is stored in its own boolean, not as an override, and it accepts only
        // decisions 2 and 3.
        if (kind == sitePermission) {
            // The clipboard permission is a plain flag without an "ask" state.
            if (decision == 1) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
            settings.setClipboardAllowed(decision == 2);
        } else {
            // Ask, code 1, stores null instead of a name. Codes 2 and 3 store "allow" or "block".
            settings.putOverride(kind.prefKey, decision == 1 ? null : PermissionText.getValueName(decision));
        }
    }
}
