/*
 * Handles the reader-mode extraction result for a page. The script's JSON is parsed into an
 * article; if parsing fails, reader mode is ended. Otherwise the article is cached under the page
 * URL, and a second script asks the page for its next-page and index URLs. That result goes to a
 * callback holding the tab, URL, article, web view and reader-mode URL.
 */
package alook.browser;

import android.webkit.ValueCallback;

import alook.browser.theme.JsonOrNull;
import org.json.JSONObject;

import reader.ReaderArticle;
import reader.ReaderThemes;
import tabs.BrowserTab;
import tabs.SwipeNavigationWebView;

public final class ReaderModeUrlCallback implements ValueCallback {
  public final BrowserActivity activity;
  public final String currentUrl;
  public final SwipeNavigationWebView webView;
  public final BrowserTab tab;
  public final String readerModeURL;

  public ReaderModeUrlCallback(BrowserActivity browserActivity, String str, SwipeNavigationWebView swipeNavigationWebView, BrowserTab browserTab, String str2) {
    this.activity = browserActivity;
    this.currentUrl = str;
    this.webView = swipeNavigationWebView;
    this.tab = browserTab;
    this.readerModeURL = str2;
  }

  @Override
  public void onReceiveValue(Object obj) {
    BrowserActivity activity = this.activity;
    String currentUrl = this.currentUrl;
    SwipeNavigationWebView webView = this.webView;
    BrowserTab tab = this.tab;
    String readerModeURL = this.readerModeURL;
    String result = (String) obj;
    JSONObject object = JsonOrNull.parseObject(result);
    if (object == null) {
      activity.endReaderMode(true);
    } else {
      ReaderArticle article = new ReaderArticle(object);
      // An article that parses but has empty content is treated like unparsable JSON and ends
      // reader mode.
      if (article.getContent().length() == 0) {
        activity.endReaderMode(true);
      } else {
        ReaderThemes.cache.put(currentUrl, article);
        webView.h(new ReaderModeResultCallback(tab, currentUrl, article, webView, readerModeURL), "window.__firefox__.getNextPageAndIndexURL()");
      }
    }
  }
}
