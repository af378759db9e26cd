/*
 * Click listener that lets the user pick one of the saved logins for a tab. It opens the
 * activity's user picker over the list and hands it a CredentialInjectAction bound to the same
 * activity, tab, web view and list.
 */
package alook.browser;

import android.view.View;

import java.util.List;
import tabs.BrowserTab;
import tabs.SwipeNavigationWebView;
import kotlin.jvm.internal.Intrinsics;

public final class LoginsClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final List logins;
    public final BrowserTab tab;
    public final SwipeNavigationWebView webView;

    /**
     * The parameter order differs from the field order: the list comes last.
     */
    public LoginsClickListener(BrowserActivity this$0, BrowserTab browserTab, SwipeNavigationWebView swipeNavigationWebView, List list) {
        this.activity = this$0;
        this.logins = list;
        this.tab = browserTab;
        this.webView = swipeNavigationWebView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        BrowserActivity this$0 = this.activity;
        List list = this.logins;
        BrowserTab browserTab = this.tab;
        SwipeNavigationWebView webView = this.webView;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(list, "$logins");
        Intrinsics.checkNotNullParameter(browserTab, "$tab");
        Intrinsics.checkNotNullParameter(webView, "$webView");
        // The same list object goes to the picker and to the action.
        this$0.showUserPicker(list, new CredentialInjectAction(this$0, browserTab, webView, list));
    }
}
