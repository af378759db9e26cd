/*
 * Runnable that finishes a batch delete of downloaded files. It hands the models, the fragment and
 * the failed set to DownloadsFragment.deleteFiles, then shows the failed message when the set is
 * non-empty.
 */
package actions;

import alook.browser.R;
import alook.browser.ViewUtils;
import alook.browser.files.DownloadPagesActivity;

import java.util.List;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;

public final class ShowFailedRunnable implements Runnable {
    public final Set failed;

    public final DownloadPagesActivity activity;

    public final List models;

    public final DownloadsFragment owner;

    public ShowFailedRunnable(Set set, DownloadPagesActivity downloadPagesActivity, List list, DownloadsFragment downloadsFragment) {
        failed = set;
        activity = downloadPagesActivity;
        models = list;
        owner = downloadsFragment;
    }

    @Override
    public final void run() {
        Set $failed = failed;
        final DownloadPagesActivity $activity = activity;
        final List $models = models;
        final DownloadsFragment this$0 = owner;
        Intrinsics.checkNotNullParameter($failed, "$failed");
        Intrinsics.checkNotNullParameter($activity, "$activity");
        Intrinsics.checkNotNullParameter($models, "$models");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        DownloadsFragment.deleteFiles($models, this$0, $failed);
        // The error appears only when the failed set has entries and the activity is neither
        // finishing nor destroyed, so a run that arrives after the screen has closed shows
        // nothing.
        if (!$failed.isEmpty() && !$activity.isFinishing() && !$activity.isDestroyed()) {
            ViewUtils.showErrorResId($activity, R.string.failed);
        }
    }
}
