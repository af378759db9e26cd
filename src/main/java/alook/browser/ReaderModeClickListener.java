/*
 * Reader mode button for the browser. It acts only when the current tab has a web view and a
 * non-empty URL. In state 2 it passes the readerize script and a ReaderModeUrlCallback to the web
 * view. In state 3 it goes back in the tab, and any other state does nothing.
 */
package alook.browser;

import android.view.View;

import tabs.BrowserTab;
import tabs.SwipeNavigationWebView;
import tabs.TabManager;
import kotlin.jvm.internal.Intrinsics;

public final class ReaderModeClickListener implements View.OnClickListener {
    public final BrowserActivity activity;

    public ReaderModeClickListener(BrowserActivity this$0) {
        this.activity = this$0;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        BrowserActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        TabManager tabManager = TabManager.INSTANCE;
        BrowserTab currentTab = TabManager.getCurrentTab();
        if (currentTab != null) {
            SwipeNavigationWebView webView = currentTab.webView;
            if (webView == null) {
                return;
            }
            String currentUrl = currentTab.getCurrentUrl();
            // An empty URL, as on a blank tab, leaves the click without effect.
            if (currentUrl.length() != 0) {
                int desktopMode = currentTab.getReaderModeState();
                if (desktopMode == 2) {
                    String encode = UrlUtils.encode(currentTab.getCurrentUrl());
                    // For a base B and page P the reader URL is B?url= followed by
                    // UrlUtils.encode(P). The callback gets this URL along with the raw current
                    // URL.
                    String readerModeURL = AppUtils.readerModeUrl + "?url=" + encode;
                    webView.h(new ReaderModeUrlCallback(this$0, currentUrl, webView, currentTab, readerModeURL), "window.__firefox__.reader.readerize()");
                } else if (desktopMode == 3) {
                    // State 3 leaves reader mode by stepping back in the tab through the static
                    // goBackInTab.
                    BrowserActivity.goBackInTab(currentTab);
                }
            }
        }
    }
}
