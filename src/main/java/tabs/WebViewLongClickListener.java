/*
 * Handles long presses on the web view by reading its hit-test result and giving a PageElements
 * description to the tab's listener. A pending navigationState on the tab takes priority and is
 * consumed once; otherwise a new description is built only for hits that carry a URL or a content
 * disposition.
 */
package tabs;

import alook.browser.TabReference;

import android.view.View;

import app.bridge.DownloadInfo;

import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class WebViewLongClickListener implements View.OnLongClickListener {
    public final BrowserTab tab;
    public final SwipeNavigationWebView webView;

    public WebViewLongClickListener(SwipeNavigationWebView swipeNavigationWebView, BrowserTab browserTab) {
        this.webView = swipeNavigationWebView;
        this.tab = browserTab;
    }

    public final boolean onLongClick(View view) {
        SwipeNavigationWebView swipeNavigationWebView = this.webView;
        BrowserTab browserTab = this.tab;
        DownloadInfo downloadInfo = swipeNavigationWebView.getHitTestResult();
        String url = downloadInfo.url;
        // handled becomes false only when the URL is null or blank and the content disposition is
        // null or empty; a blank URL with a non-empty disposition still counts as handled.
        boolean handled = true;
        if (url == null || StringsKt.isBlank(url)) {
            boolean hasContentDisposition;
            if (downloadInfo.contentDisposition != null && downloadInfo.contentDisposition.length() != 0) {
                hasContentDisposition = true;
            } else {
                hasContentDisposition = false;
            }
            if (!hasContentDisposition) {
                handled = false;
            }
        }
        // A pending state is delivered and cleared even when handled is false, and the return
        // value still comes from the hit test alone.
        if (browserTab.navigationState != null) {
            TabEventListener tabEventListener = browserTab.tabListener;
            if (tabEventListener != null) {
                PageElements pageElements = browserTab.navigationState;
                tabEventListener.onSwipeViewAttached(browserTab, swipeNavigationWebView, pageElements);
            }
            browserTab.navigationState = null;
        } else if (handled) {
            PageElements newPageElements = new PageElements(downloadInfo.url, downloadInfo.contentDisposition, (Integer) null, (Integer) null, (ArrayList<String>) new ArrayList(), swipeNavigationWebView.getTitle(), downloadInfo.userAgent, swipeNavigationWebView.getUrl(), swipeNavigationWebView.getUserAgentString(), null);
            String mimeType = downloadInfo.mimeType;
            // A missing mime type becomes an empty string before it is stored in the TabReference.
            if (mimeType == null) {
                mimeType = "";
            }
            newPageElements.blobSource = new TabReference(browserTab, mimeType);
            TabEventListener listener = browserTab.tabListener;
            if (listener != null) {
                listener.onSwipeViewAttached(browserTab, swipeNavigationWebView, newPageElements);
            }
        }
        // Returning false leaves the long click unconsumed, so the view's default long-press
        // handling can still run.
        return handled;
    }
}
