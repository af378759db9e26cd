/*
 * When the dialog button is clicked, records a host in the set of sites that may never open
 * third-party apps, unless the stored flag says the host is always allowed. The whole set is then
 * saved to preferences under the matching key.
 */
package alook.browser;

import android.content.DialogInterface;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class NeverAllowHostClickListener implements DialogInterface.OnClickListener {
    public final boolean alwaysAllow;
    public final Set notAllowHosts;
    public final String host;
    public NeverAllowHostClickListener(boolean alwaysAllow, Set notAllowHosts, String host) {
        this.alwaysAllow = alwaysAllow;
        this.notAllowHosts = notAllowHosts;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        boolean alwaysAllow = this.alwaysAllow;
        Set notAllowHosts = this.notAllowHosts;
        String host = this.host;
        Intrinsics.checkNotNullParameter(notAllowHosts, "$notAllowHost");
        Intrinsics.checkNotNullParameter(host, "$host");
        // When the flag is true, the click changes nothing. A host already in the set leaves the
        // set as it was, but the set is still saved again.
        if (!alwaysAllow) {
            notAllowHosts.add(host);
            AppUtils.putStringSet2("neverAllowOpenThirdPartyAppSites", notAllowHosts);
        }
    }
}
