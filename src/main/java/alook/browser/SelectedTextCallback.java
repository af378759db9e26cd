/*
 * Takes a script result from the web view. When it unquotes to a non-empty string, shows a
 * two-item dialog whose choice goes to HideElementDialogListener with that string. A cancel goes
 * to CancelActionListener kind 0 for the web view.
 */
package alook.browser;

import android.webkit.ValueCallback;
import androidx.appcompat.app.AlertDialog;
import kotlin.jvm.internal.Intrinsics;

public final class SelectedTextCallback implements ValueCallback<String> {
    public final BrowserActivity activity;
    public final com.torbelix.xwalk.refactor.f_2 webView;

    public SelectedTextCallback(BrowserActivity this$0, com.torbelix.xwalk.refactor.f_2 webView) {
        this.activity = this$0;
        this.webView = webView;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String it) {
        BrowserActivity this$0 = this.activity;
        com.torbelix.xwalk.refactor.f_2 webView = this.webView;
        String resp = it;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(webView, "$webView");
        // A null response, or an empty unquoted string, shows no dialog.
        String unquote = resp != null ? UrlUtils.unquote(resp) : null;
        if (!(unquote == null || unquote.length() == 0)) {
            AlertDialog.Builder builder = DarkTheme.createAlertBuilder(this$0, true);
            // Positions 0 and 1 of the dialog map to these two labels in this order.
            String[] items = {Dimens.getStringRes(R.string.one_key_hide), Dimens.getStringRes(R.string.edit_mode)};
            HideElementDialogListener action = new HideElementDialogListener(this$0, webView, unquote);
            builder.setItems(items, action);
            CancelActionListener action2 = new CancelActionListener(0, webView);
            builder.setOnCancelListener(action2);
            builder.show();
        }
    }
}
