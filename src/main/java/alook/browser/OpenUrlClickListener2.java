/*
 * Copies the stored URL to the clipboard through the browser activity when the dialog button is
 * clicked; the clicked index is ignored.
 */
package alook.browser;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class OpenUrlClickListener2 implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final String url;
    public OpenUrlClickListener2(BrowserActivity browserActivity, String url) {
        this.activity = browserActivity;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BrowserActivity browserActivity = this.activity;
        Intrinsics.checkNotNullParameter(browserActivity, "this$0");
        // Both values are checked for null before the copy, so a missing URL throws instead of
        // copying nothing.
        Intrinsics.checkNotNullParameter(url, "$url");
        ViewUtils.copyToClipboard(browserActivity, url);
    }
}
