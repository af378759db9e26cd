package alook.browser;

import android.webkit.ValueCallback;

import tabs.BrowserTab;

/**
 * Receives a string result from the page for one tab.
 */
public final class ShowTabCallback implements ValueCallback {
    public final BrowserActivity activity;
    public final BrowserTab tab;

    @Override
    public final void onReceiveValue(Object o) {
        BrowserActivity activity = this.activity;
        BrowserTab tab = this.tab;
        String s = (String) o;
        int i = BrowserActivity.ACTIVITY_REQUEST_CODE;
        x9.g_2.e(activity, "this$0");
        x9.g_2.e(tab, "$tab");
        // Only the exact value "1" enables the forward/stop button. Any other value, null
        // included, is ignored.
        if (x9.g_2.a(s, "1")) {
            activity.updateForwardStopButton(tab, true);
        }
    }

    public ShowTabCallback(BrowserActivity activity, BrowserTab tab) {
        this.activity = activity;
        this.tab = tab;
    }
}
