/*
 * Pause-or-resume toggle for the download list. It checks the shared boolean holder at click time.
 * For a pause it walks the download manager's two static maps of HLS and segment downloaders and
 * pauses each downloader's model. For a resume it calls restoreTasks(false). Either way, a delayed
 * UpdateActionsLambda then refreshes the fragment.
 */
package actions;

import alook.browser.Dimens;

import android.view.View;

import app.download.DownloadManager2;
import app.download.HlsCacheDownloader;
import app.download.SegmentDownloader;

import java.util.ArrayList;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * When pause.element is set, every HLS and segment task is paused; otherwise tasks are restored. Either
 * way, the action buttons update afterwards.
 */
public final class PauseClickListener implements View.OnClickListener {

    public final Ref.BooleanRef pause;

    public final DownloadListFragment owner;

    public PauseClickListener(Ref.BooleanRef state, DownloadListFragment downloadListFragment) {
        pause = state;
        owner = downloadListFragment;
    }

    @Override
    public final void onClick(View view) {
        Ref.BooleanRef pause2 = pause;
        DownloadListFragment this$0 = owner;
        int i = DownloadListFragment.defaultState;
        Intrinsics.checkNotNullParameter(pause2, "$pause");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (pause2.element) {
            // Pause every running task
            DownloadManager2 downloadManager2 = DownloadManager2.INSTANCE;

            // The key set is copied first so the loop never iterates the live map view; an id
            // whose entry is gone by lookup time yields null and is skipped.
            Set<Long> multiKeys = DownloadManager2.m3u8TaskMap.keySet();
            Intrinsics.checkNotNullExpressionValue(multiKeys, "m3u8TaskMap.keys");
            for (Long id : (ArrayList<Long>) CollectionsKt.toMutableList(multiKeys)) {
                HlsCacheDownloader downloader = DownloadManager2.m3u8TaskMap.get(id);
                if (downloader == null) {
                    continue;
                }
                DownloadManager2.pause(downloader.model);
            }

            // The same copy-then-look-up pattern applies to the segment downloaders in taskMap.
            Set<Long> singleKeys = DownloadManager2.taskMap.keySet();
            Intrinsics.checkNotNullExpressionValue(singleKeys, "taskMap.keys");
            for (Long id : (ArrayList<Long>) CollectionsKt.toMutableList(singleKeys)) {
                SegmentDownloader segmentDownloader = DownloadManager2.taskMap.get(id);
                if (segmentDownloader == null) {
                    continue;
                }
                DownloadManager2.pause(segmentDownloader.model);
            }
        } else {
            DownloadManager2.INSTANCE.restoreTasks(false);
        }
        // The refresh runs 300 ms later rather than at once, so it reflects whatever state the
        // tasks have reached by then.
        Dimens.postDelayed2(300L, new DownloadListFragment.UpdateActionsLambda(this$0));
    }
}
