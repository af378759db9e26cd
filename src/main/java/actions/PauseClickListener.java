package actions;

import alook.browser.Dimens;

import android.view.View;

import app.download.DownloadManager2;
import app.download.HlsCacheDownloader;
import app.download.SegmentDownloader;

import java.util.ArrayList;
import java.util.Set;

/**
 * When pause.a is set, every HLS and segment task is paused; otherwise tasks are restored. Either
 * way, the action buttons update afterwards.
 */
public final class PauseClickListener implements View.OnClickListener {

    public final x9.j_2 pause;

    public final DownloadListFragment owner;

    public PauseClickListener(x9.j_2 state, DownloadListFragment downloadListFragment) {
        pause = state;
        owner = downloadListFragment;
    }

    @Override
    public final void onClick(View view) {
        x9.j_2 pause2 = pause;
        DownloadListFragment this$0 = owner;
        int i = DownloadListFragment.defaultState;
        x9.g_2.e(pause2, "$pause");
        x9.g_2.e(this$0, "this$0");
        if (pause2.a) {
            // Pause every running task
            DownloadManager2 downloadManager2 = DownloadManager2.INSTANCE;

            Set<Long> multiKeys = DownloadManager2.m3u8TaskMap.keySet();
            x9.g_2.d(multiKeys, "m3u8TaskMap.keys");
            // Loops over the ArrayList from O on the keys. An id whose task is gone by lookup time
            // is skipped.
            for (Long id : (ArrayList<Long>) o9.n_2.O(multiKeys)) {
                HlsCacheDownloader downloader = DownloadManager2.m3u8TaskMap.get(id);
                if (downloader == null) {
                    continue;
                }
                DownloadManager2.pause(downloader.model);
            }

            Set<Long> singleKeys = DownloadManager2.taskMap.keySet();
            x9.g_2.d(singleKeys, "taskMap.keys");
            for (Long id : (ArrayList<Long>) o9.n_2.O(singleKeys)) {
                SegmentDownloader segmentDownloader = DownloadManager2.taskMap.get(id);
                if (segmentDownloader == null) {
                    continue;
                }
                DownloadManager2.pause(segmentDownloader.model);
            }
        } else {
            DownloadManager2.INSTANCE.restoreTasks(false);
        }
        // Runs on both branches, 300 ms after the pause or restore calls.
        Dimens.postDelayed2(300L, new DownloadListFragment.UpdateActionsLambda(this$0));
    }
}
