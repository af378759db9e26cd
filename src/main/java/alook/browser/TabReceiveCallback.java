/*
 * Handles a string delivered to this ValueCallback for a tab. A result of "false" on a tab not yet
 * marked isSearchQuery fades out the web view cover if that tab is current, then marks the tab.
 */
package alook.browser;

import android.webkit.ValueCallback;

import tabs.BrowserTab;
import tabs.TabManager;

import kotlin.jvm.internal.Intrinsics;

public final class TabReceiveCallback implements ValueCallback {

    public TabReceiveCallback(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onReceiveValue(Object res) {
        BrowserTab tab2 = this.tab;
        String str = (String) res;
        Intrinsics.checkNotNullParameter(tab2, "$tab");
        if (Intrinsics.areEqual(str, "false") && !tab2.isSearchQuery) {
            if (tab2 == TabManager.getCurrentTab()) {
                BrowserActivity mainActivity = AppUtils.mainActivity;
                if (mainActivity != null) {
                    mainActivity.fadeOutWebViewCover();
                }
            }
            // The flag is set even when the tab is not current, so a later "false" does nothing
            // for that tab. Any other value, including null, changes nothing.
            tab2.isSearchQuery = true;
        }
    }

    public final BrowserTab tab;
}
