/*
 * Receives a string result for a tab. Only when the result is exactly "1" does it tell the
 * activity to update that tab's forward/stop button with true. Any other value, null included, is
 * ignored, since Intrinsics.areEqual is null-safe.
 */
package alook.browser;

import android.webkit.ValueCallback;

import tabs.BrowserTab;
import kotlin.jvm.internal.Intrinsics;

public final class ShowTabCallback implements ValueCallback {
    public final BrowserActivity activity;
    public final BrowserTab tab;

    @Override
    public final void onReceiveValue(Object o) {
        BrowserActivity activity = this.activity;
        BrowserTab tab = this.tab;
        String s = (String) o;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(tab, "$tab");
        if (Intrinsics.areEqual(s, "1")) {
            activity.updateForwardStopButton(tab, true);
        }
    }

    public ShowTabCallback(BrowserActivity activity, BrowserTab tab) {
        this.activity = activity;
        this.tab = tab;
    }
}
