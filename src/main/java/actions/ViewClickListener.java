/*
 * Click handler that passes the clicked view itself to the owning downloads fragment's
 * deleteSelectedItems; a null view fails the not-null check first.
 */
package actions;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class ViewClickListener implements View.OnClickListener {

    public final DownloadsFragment owner;

    public ViewClickListener(DownloadsFragment downloadsFragment) {
        owner = downloadsFragment;
    }

    @Override
    public final void onClick(View view) {
        DownloadsFragment this$0 = owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        this$0.deleteSelectedItems(view);
    }
}
