package actions;

import android.view.View;

/**
 * Switches the downloads fragment into or out of edit mode on each click.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final DownloadsFragment owner;

    public ActionClickListener(DownloadsFragment downloadsFragment) {
        owner = downloadsFragment;
    }

    @Override
    public final void onClick(View view) {
        DownloadsFragment this$0 = owner;
        int i = DownloadsFragment.DEFAULT_MODE;
        x9.g_2.e(this$0, "this$0");
        this$0.toggleEditMode();
    }
}
