/*
 * Receives a script result from a web view and gives it, unquoted, to the browser activity
 * together with that web view; a null result is passed on as null.
 */
package alook.browser;

import android.webkit.ValueCallback;

import com.torbelix.xwalk.refactor.XWalkWebView;

public final class PageSourceCallback implements ValueCallback {
  public final BrowserActivity activity;
  public final XWalkWebView webView;

  public PageSourceCallback(BrowserActivity browserActivity, XWalkWebView xWalkWebView) {
    this.activity = browserActivity;
    this.webView = xWalkWebView;
  }

  @Override
  public void onReceiveValue(Object obj) {
    String result = (String) obj;
    this.activity.handleElementSource(this.webView, result != null ? UrlUtils.unquote(result) : null);
  }
}
