/*
 * Receives the string result of a script run in a tab's web view. When that result says true, it
 * shows a password view holding the saved logins. Any password view already on screen is replaced,
 * and the new one is added to the bottom bar at the standard bar height. Its click is wired to a
 * listener that holds the activity, tab, web view and login list.
 */
package alook.browser;

import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;

import tabs.BrowserTab;
import tabs.SwipeNavigationWebView;
import app.ui.PasswordView;
import kotlin.jvm.internal.Intrinsics;

public final class LoginScriptValueCallback implements ValueCallback {
    public final BrowserActivity activity;
    
    public final List logins;
    
    public final BrowserTab tab;
    
    public final SwipeNavigationWebView webView;

    public LoginScriptValueCallback(BrowserActivity activity, BrowserTab tab, SwipeNavigationWebView webView, ArrayList logins) {
        this.activity = activity;
        this.logins = logins;
        this.tab = tab;
        this.webView = webView;
    }

    @Override
    public final void onReceiveValue(Object value) {
        BrowserActivity activity = this.activity;
        List logins = this.logins;
        BrowserTab tab = this.tab;
        SwipeNavigationWebView webView = this.webView;
        String result = (String) value;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(logins, "$logins");
        Intrinsics.checkNotNullParameter(tab, "$tab");
        Intrinsics.checkNotNullParameter(webView, "$webView");
        // Script results arrive as JSON text, so a string true comes back wrapped in quote
        // characters and is compared that way; a bare true, null or any other value leaves the UI
        // unchanged.
        if (Intrinsics.areEqual(result, "\"true\"")) {
            // Only one password view is kept: the old one is removed from its parent before the
            // new one is stored in the same field.
            PasswordView previousView = activity.passwordView;
            if (previousView != null) {
                ViewUtils.removeFromParent(previousView);
            }

            PasswordView passwordView = activity.passwordView = new PasswordView(activity);
            activity.addToBottomBar(passwordView, Dimens.bottomBarHeight());
            passwordView = activity.passwordView;
            Intrinsics.checkNotNull(passwordView);
            passwordView.setOnClickListener(new LoginsClickListener(activity, tab, webView, logins));
        }

    }
}
