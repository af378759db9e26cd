/*
 * Updates the downloads screen's storage label from free and total byte counts. Depending on the
 * showFreeSpace preference, it shows either the free space or used space over total space.
 */
package actions;

import alook.browser.AppUtils;
import alook.browser.R;
import alook.browser.UrlUtils;
import alook.browser.files.DownloadPagesActivity;

import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateSpaceTextRunnable implements Runnable {

    public final DownloadPagesActivity activity;

    public final long freeBytes;

    public final long totalBytes;

    public UpdateSpaceTextRunnable(DownloadPagesActivity downloadPagesActivity, long j, long j2) {
        activity = downloadPagesActivity;
        freeBytes = j;
        totalBytes = j2;
    }

    @Override
    public final void run() {
        DownloadPagesActivity this$0 = activity;
        long freeBytes = this.freeBytes;
        long totalBytes = this.totalBytes;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        TextView spaceActionButton = this$0.spaceActionButton;
        if (spaceActionButton != null) {
            // Used space is totalBytes minus freeBytes; both parts are formatted with one decimal
            // through "%.1f" and joined by a slash. The preference defaults to false, so this form
            // is shown until the preference is set.
            spaceActionButton.setText(AppUtils.getDefaultPrefs().getBoolean("showFreeSpace", false) ? this$0.getString(R.string.free_space, UrlUtils.formatSize(freeBytes)) : UrlUtils.formatSizeWithPattern(totalBytes - freeBytes, "%.1f") + "/" + UrlUtils.formatSizeWithPattern(totalBytes, "%.1f"));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("spaceActionButton");
            throw null;
        }
    }
}
