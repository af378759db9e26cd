package alook.browser;

import android.webkit.ValueCallback;

import org.json.JSONObject;

import com.torbelix.xwalk.refactor.XWalkWebView;
import alook.browser.theme.JsonOrNull;
import kotlin.jvm.functions.Function1;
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
        // or empty next link stops it (the off-screen reader view is hidden again); otherwise the
        // next page is loaded, and the page reports it through the reader service's interface.
        if (object != null) {
          String next = object.optString("next");
          if (next == null || next.length() == 0) {
            ViewUtils.setVisibleOrInvisible(webView, false);
          } else {
            webView.evaluateJavascript("window.__firefox__.loadNextPage()", null);
          }
        }
        return;
      }
    }
  }
}
