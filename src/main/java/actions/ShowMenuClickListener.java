package actions;

import android.view.View;

import app.data.DownloadTask;

import util.TimeUtils;

import java.util.List;

/**
 * Shows the action menu for one task, wrapped by TimeUtils.toList. Nothing happens when I1 is
 * false for the model.
 */
public final class ShowMenuClickListener implements View.OnClickListener {

    public final DownloadTask model;

    public final DownloadsFragment owner;

    public ShowMenuClickListener(DownloadsFragment downloadsFragment, DownloadTask downloadTask) {
        model = downloadTask;
        owner = downloadsFragment;
    }

    @Override
    public final void onClick(View view) {
        DownloadTask $model = model;
        DownloadsFragment this$0 = owner;
        x9.g_2.e($model, "$model");
        x9.g_2.e(this$0, "this$0");
        if (io.realm.d0_2.I1($model)) {
            List it = TimeUtils.toList($model);
            x9.g_2.d(view, "it");
            int i = DownloadsFragment.DEFAULT_MODE;
            this$0.showActionMenu(view, it);
        }
    }
}
