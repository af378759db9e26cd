package alook.browser;

import android.webkit.ValueCallback;

import org.json.JSONObject;

import com.torbelix.xwalk.refactor.XWalkWebView;
import json.JsonUtils;
import kotlin.jvm.functions.Function1;
import reader.ReaderNextPageCallback;
import reader.ReaderService;
import tabs.SwipeNavigationWebView;

public final class ScriptResultCallback implements ValueCallback {
  public final Object argument;
  public final XWalkWebView webView;

  public final int kind;

  public ScriptResultCallback(XWalkWebView xWalkWebView, Object obj, int i) {
    this.kind = i;
    this.webView = xWalkWebView;
    this.argument = obj;
  }

  @Override
  public void onReceiveValue(Object obj) {
    switch (this.kind) {
      case 0: {
        // Kind 0 needs a SwipeNavigationWebView and builds plain text from the page. The title and
        // a blank line come first when the title is non-empty.
        XWalkWebView webView = (SwipeNavigationWebView) this.webView;
        Function1 callback = (Function1) this.argument;
        String result = (String) obj;
        String title = webView.getTitle();
        // A null title counts as empty, so only the text is passed on.
        if (title == null) {
          title = "";
        }
        String text = JsonOrNull.cleanText(JsonOrNull.unescapeJs(result));
        callback.invoke(title.length() != 0 ? Strings.concat(title, "\n\n", text) : text);
        return;
      }
      default: {
        XWalkWebView webView = this.webView;
        ReaderService service = (ReaderService) this.argument;
        String result = (String) obj;
        JSONObject object = JsonOrNull.parseObject(result);
        // Kind 1 drives reader paging. An unparsable result leaves paging as it is, and a missing
        // or empty next link stops it; otherwise the next page is loaded.
        if (object != null) {
          String next = JsonUtils.optString(object, "next");
          if (next == null || next.length() == 0) {
            webView.stopPaging();
          } else {
            webView.runJavascript(new ReaderNextPageCallback(service), "window.__firefox__.loadNextPage()");
          }
        }
        return;
      }
    }
  }
}
