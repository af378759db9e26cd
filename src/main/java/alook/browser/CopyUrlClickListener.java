/*
 * Dialog button handler that copies a download's URL to the clipboard via ViewUtils, with the
 * activity as context.
 */
package alook.browser;

import android.content.DialogInterface;

import tabs.DownloadInfo;
import kotlin.jvm.internal.Intrinsics;

public final class CopyUrlClickListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final DownloadInfo info;

    public CopyUrlClickListener(BrowserActivity activity, DownloadInfo downloadInfo) {
        this.activity = activity;
        this.info = downloadInfo;
    }

    /**
     * The which argument is ignored, so every button wired to this listener copies. A null
     * activity or info throws before anything is copied.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BrowserActivity this$0 = this.activity;
        DownloadInfo info = this.info;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(info, "$info");
        ViewUtils.copyToClipboard(this$0, info.url);
    }
}
