/*
 * Menu item handler for a text-selection action mode. It ends the action mode, then passes the
 * text captured when the listener was built to the activity's handleSelectedText, and returns true
 * to mark the click as consumed.
 */
package alook.browser;

import android.view.ActionMode;
import android.view.MenuItem;
import kotlin.jvm.internal.Intrinsics;

public final class SelectionMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final ActionMode actionMode;
    public final BrowserActivity activity;
    public final String selectedText;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ActionMode actionMode = this.actionMode;
        BrowserActivity activity = this.activity;
        String selectedText = this.selectedText;
        Intrinsics.checkNotNullParameter(actionMode, "$mode");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(selectedText, "$selectedText");
        // The text is held in a field, so finishing the mode first does not lose it.
        actionMode.finish();
        activity.handleSelectedText(selectedText);
        return true;
    }

    public SelectionMenuItemListener(ActionMode actionMode, BrowserActivity activity, String selectedText) {
        this.actionMode = actionMode;
        this.activity = activity;
        this.selectedText = selectedText;
    }
}
