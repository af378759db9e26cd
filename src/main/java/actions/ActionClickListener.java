/*
 * Click handler that forwards every tap to the owning downloads fragment's toggleEditMode, so one
 * listener instance switches that fragment's edit mode on and off.
 */
package actions;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {

    public final DownloadsFragment owner;

    public ActionClickListener(DownloadsFragment downloadsFragment) {
        owner = downloadsFragment;
    }

    @Override
    public final void onClick(View view) {
        DownloadsFragment this$0 = owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.toggleEditMode();
    }
}
