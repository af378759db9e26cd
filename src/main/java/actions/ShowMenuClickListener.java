/*
 * Per-row tap handler in the downloads fragment. The clicked view and a list built from the row's
 * task go to showDeleteConfirm, which receives the single task as a list rather than as a model.
 */
package actions;

import android.view.View;

import app.data.DownloadTask;

import util.TimeUtils;

import java.util.List;
import io.realm.RealmObject;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the action menu for one task, wrapped by TimeUtils.toList. Nothing happens when isValid is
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
        Intrinsics.checkNotNullParameter($model, "$model");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // In Realm, isValid is false once the record is deleted or its Realm is closed, so a tap
        // on a stale row is ignored.
        if (RealmObject.isValid($model)) {
            List it = TimeUtils.toList($model);
            Intrinsics.checkNotNullExpressionValue(view, "it");
            this$0.showDeleteConfirm(view, it);
        }
    }
}
