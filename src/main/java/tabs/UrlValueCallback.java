/*
 * Takes a string value, decodes it with UrlUtils.decodeValue and loads it in the tab, in a new tab
 * when newTab is set. A null value, or a decoded result that fails isValidUrl, is ignored.
 */
package tabs;

import alook.browser.UrlUtils;

import android.webkit.ValueCallback;

public final class UrlValueCallback implements ValueCallback<String> {
    public final boolean newTab;
    public final BrowserTab tab;

    public UrlValueCallback(BrowserTab browserTab, boolean newTab) {
        this.tab = browserTab;
        this.newTab = newTab;
    }

    public final void onReceiveValue(String obj) {
        BrowserTab browserTab = this.tab;
        boolean openInNewTab = this.newTab;
        String str = obj;
        String url = str != null ? UrlUtils.decodeValue(str) : null;
        if (url != null && UrlUtils.isValidUrl(url, false)) {
            browserTab.loadUrl(url, openInNewTab);
        }
    }
}
