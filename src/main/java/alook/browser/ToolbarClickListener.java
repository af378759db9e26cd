/*
 * Click listener for three toolbar buttons, picked by kind, with obj as the matching screen. Kind
 * 0 acts as Back on BrowserActivity, and kind 1 cancels FileSearchActivity's search and shows a
 * stopped status. Any other kind asks for confirmation before deleting from a
 * BookmarkListFragment.
 */
package alook.browser;

import alook.browser.files.activity.FileSearchActivity;
import alook.browser.historyandbookmark.BookmarkListFragment;

import android.view.View;

import history.DeleteConfirmListener;
import app.ui.DialogsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarClickListener implements View.OnClickListener {

    /**
     * kind must match obj's type, since each case casts without checking.
     */
    public ToolbarClickListener(int kind, Object obj) {
        this.kind = kind;
        this.obj = obj;
    }

    @Override
    public final void onClick(View it) {
        switch(kind) {
            case 0:
                final BrowserActivity browserActivity = (BrowserActivity) obj;
                Intrinsics.checkNotNullParameter(browserActivity, "this$0");
                browserActivity.onBackPressed();
                break;
            case 1:
                FileSearchActivity activity = (FileSearchActivity) obj;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.cancelSearch();
                activity.updateStatus(R.string.file_search_stopped);
                break;
            default:
                BookmarkListFragment fragment = (BookmarkListFragment) obj;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // This click only opens the dialog; the action bound to its confirm button is a
                // DeleteConfirmListener built for this fragment.
                final DeleteConfirmListener deleteConfirmListener = new DeleteConfirmListener(fragment);
                DialogsKt.showDialog(fragment.requireContext(), R.string.are_you_sure_to_delete_, null, deleteConfirmListener);
                break;
        }
    }

    public final int kind;
    
    public final Object obj;
 
}
