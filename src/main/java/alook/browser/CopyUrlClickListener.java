package alook.browser;

import android.content.DialogInterface;

import tabs.DownloadInfo;

/**
 * Dialog button handler that copies the download's URL to the clipboard.
 */
public final class CopyUrlClickListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final DownloadInfo info;

    public CopyUrlClickListener(BrowserActivity activity, DownloadInfo downloadInfo) {
        this.activity = activity;
        this.info = downloadInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BrowserActivity this$0 = this.activity;
        DownloadInfo info = this.info;
        int i = BrowserActivity.ACTIVITY_REQUEST_CODE;
        x9.g_2.e(this$0, "this$0");
        x9.g_2.e(info, "$info");
        ViewUtils.copyToClipboard(this$0, info.url);
    }
}
