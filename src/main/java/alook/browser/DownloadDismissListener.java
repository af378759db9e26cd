/*
 * On dialog dismiss, releases a pending blob download unless the user accepted it. accepted is a
 * shared mutable box set elsewhere before dismissal. This listener reads it only at dismiss time.
 */
package alook.browser;

import android.content.DialogInterface;

import com.torbelix.xwalk.refactor.XWalkBlobDownload;
import tabs.DownloadInfo;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DownloadDismissListener implements DialogInterface.OnDismissListener {
    public final Ref.BooleanRef accepted;
    public final DownloadInfo info;
    public final BrowserActivity activity;

    public DownloadDismissListener(Ref.BooleanRef accepted, DownloadInfo info, BrowserActivity this$0) {
        this.accepted = accepted;
        this.info = info;
        this.activity = this$0;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Ref.BooleanRef accepted = this.accepted;
        DownloadInfo info = this.info;
        BrowserActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(accepted, "$accepted");
        Intrinsics.checkNotNullParameter(info, "$info");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // If the download was not accepted, the blob download is removed from the activity's
        // active set, closed, and cleared from info. A second dismiss then finds null and does
        // nothing.
        if (!accepted.element) {
            XWalkBlobDownload xWalkBlobDownload = info.blobDownload;
            if (xWalkBlobDownload != null) {
                this$0.activeBlobDownloads.remove(xWalkBlobDownload);
                xWalkBlobDownload.close();
                info.blobDownload = null;
            }
        }
    }
}
