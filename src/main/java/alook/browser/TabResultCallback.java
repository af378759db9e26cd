/*
 * Callback on a tab's script result: when the result is exactly the string "false", the tab stops
 * loading.
 */
package alook.browser;

import android.webkit.ValueCallback;

import tabs.BrowserTab;
import kotlin.jvm.internal.Intrinsics;

public final class TabResultCallback implements ValueCallback {
    public final BrowserTab tab;

    public TabResultCallback(BrowserTab tab) {
        this.tab = tab;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object it) {
        BrowserTab this_apply = this.tab;
        String language = (String) it;
        Intrinsics.checkNotNullParameter(this_apply, "$this_apply");
        // The comparison is exact, so null, "False" or any other text leaves the tab loading.
        if (Intrinsics.areEqual(language, "false")) {
            this_apply.stopLoading();
        }
    }
}
