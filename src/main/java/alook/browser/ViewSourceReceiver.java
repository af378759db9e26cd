/*
 * Receives a page's source text from the web view and shows it as a local page. It fills a bundled
 * HTML template with the source and an HTML-escaped title, writes the result to a temporary file
 * and opens that file's URI in the browser.
 */
package alook.browser;

import android.text.TextUtils;
import android.webkit.ValueCallback;


import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import tabs.SwipeNavigationWebView;
import kotlin.text.StringsKt;

public final class ViewSourceReceiver implements ValueCallback<String> {
    public final SwipeNavigationWebView webView;
    public final BrowserActivity activity;

    public ViewSourceReceiver(BrowserActivity browserActivity, SwipeNavigationWebView webView) {
        this.webView = webView;
        this.activity = browserActivity;
    }

    @Override
    public final void onReceiveValue(String obj) {
        com.torbelix.xwalk.refactor.f_2 xWalkWebView = this.webView;
        BrowserActivity browserActivity = this.activity;
        String value = obj;
        Intrinsics.checkNotNullParameter(xWalkWebView, "$webView");
        Intrinsics.checkNotNullParameter(browserActivity, "this$0");
        String readAssetText = UrlUtils.readAssetText("JS/ViewSource.html");
        Intrinsics.checkNotNullExpressionValue(value, "it");
        // The placeholder is replaced together with its surrounding quotes, so the received value
        // is inserted exactly as it arrives, with no extra quoting.
        String withSources = StringsKt.replace(readAssetText, "\"%SOURCES%\"", value, false);
        String title = xWalkWebView.getTitle();
        // A missing or empty page title falls back to a localized default string.
        if (title == null || title.length() == 0) {
            title = Dimens.getStringRes(R.string.view_page_source);
        }
        Intrinsics.checkNotNullExpressionValue(title, "title");
        // The title is HTML-escaped so characters such as < or & in it cannot break the markup.
        String html = StringsKt.replace(withSources, "%TITLE%", TextUtils.htmlEncode(title), false);
        // Every call writes the same temp file name, so each new source view overwrites the
        // previous one.
        File file = new File(ViewUtils.getTempDir(), "temp.html");
        kotlin.io.FilesKt.writeText(file, html, kotlin.text.Charsets.UTF_8);
        BrowserActivity.openUrl(browserActivity, file.toURI().toString(), false, 6);
    }
}
