/*
 * Handles a choice from the element-hiding dialog. Item 0 sends a hideElementByPath call for the
 * stored path, and any other item reopens the element picker for the same webView. The script goes
 * to the webView object's h together with a PageSourceCallback built from the same activity and
 * webView.
 */
package alook.browser;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class HideElementDialogListener implements DialogInterface.OnClickListener {
    public final com.torbelix.xwalk.refactor.f_2 webView;
    public final String elementPath;
    public final BrowserActivity activity;

    @Override
    public final void onClick(DialogInterface di, int i) {
        com.torbelix.xwalk.refactor.f_2 webView = this.webView;
        String elementPath = this.elementPath;
        BrowserActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(webView, "$webView");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (i == 0) {
            // The script comes out as window.__firefox__.hideElementByPath("<path>"), with the
            // path quoted as a script string.
            String script = StringConcatUtils.concatThree("window.__firefox__.hideElementByPath(", JSONObject.quote(elementPath), ")");
            // For the path a[title="x"], JSONObject.quote escapes the inner quotes, so the call
            // reads hideElementByPath("a[title=\"x\"]").
            webView.h(new PageSourceCallback(activity, webView), script);
        } else {
            // Any index other than 0, including the negative DialogInterface button constants,
            // reopens the picker.
            activity.showElementPicker(webView, false);
        }
    }

    public HideElementDialogListener(BrowserActivity activity, com.torbelix.xwalk.refactor.f_2 webView, String elementPath) {
        this.webView = webView;
        this.elementPath = elementPath;
        this.activity = activity;
    }
}
