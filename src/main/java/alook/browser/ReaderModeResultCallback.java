/*
 * Callback that receives the string result of a page script and decodes it as base64 JSON. It
 * copies the "next" and "index" fields into the ReaderArticle as excerpt and byline. It opens a
 * reader tab first when next is "1". Whether or not decoding succeeds, it ends by calling the web
 * view's q with the reader mode URL.
 */
package alook.browser;

import android.webkit.ValueCallback;

import alook.browser.theme.JsonOrNull;
import org.json.JSONObject;
import reader.ReaderArticle;
import reader.ReaderService;
import tabs.BrowserTab;
import tabs.SwipeNavigationWebView;
import kotlin.jvm.internal.Intrinsics;

public final class ReaderModeResultCallback implements ValueCallback {
    public final BrowserTab tab;
    public final String currentUrl;
    public final ReaderArticle result;
    public final SwipeNavigationWebView webView;
    public final String readerModeUrl;

    public ReaderModeResultCallback(BrowserTab tab, String currentUrl, ReaderArticle result, SwipeNavigationWebView webView, String readerModeUrl) {
        this.tab = tab;
        this.currentUrl = currentUrl;
        this.result = result;
        this.webView = webView;
        this.readerModeUrl = readerModeUrl;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object it) {
        BrowserTab tab = this.tab;
        String currentUrl = this.currentUrl;
        ReaderArticle result = this.result;
        SwipeNavigationWebView webView = this.webView;
        String readerModeURL = this.readerModeUrl;
        // The value is cast to String, so a non-string value throws ClassCastException.
        String result2 = (String) it;
        Intrinsics.checkNotNullParameter(tab, "$tab");
        Intrinsics.checkNotNullParameter(currentUrl, "$currentUrl");
        Intrinsics.checkNotNullParameter(result, "$result");
        Intrinsics.checkNotNullParameter(webView, "$webView");
        Intrinsics.checkNotNullParameter(readerModeURL, "$readerModeURL");
        JSONObject base64Json = UrlUtils.parseBase64Json(result2);
        // When parseBase64Json returns null, the article is left untouched and only the final q
        // call runs.
        if (base64Json != null) {
            // Missing fields become empty strings, so excerpt and byline are never set to null
            // here.
            String jsonStringOrNull = JsonOrNull.getJsonStringOrNull(base64Json, "next");
            if (jsonStringOrNull == null) {
                jsonStringOrNull = "";
            }
            String jsonStringOrNull2 = JsonOrNull.getJsonStringOrNull(base64Json, "index");
            if (jsonStringOrNull2 == null) {
                jsonStringOrNull2 = "";
            }
            // Only the exact string "1" opens the reader tab, and it is opened with false before
            // the article fields change.
            if (Intrinsics.areEqual(jsonStringOrNull, "1")) {
                ReaderService.INSTANCE.openReaderTab(tab, currentUrl, false);
            }
            // next is stored in excerpt and index in byline.
            result.excerpt = jsonStringOrNull;
            result.byline = jsonStringOrNull2;
        }
        // Runs on every path, including when the JSON is null.
        webView.q(readerModeURL);
    }
}
