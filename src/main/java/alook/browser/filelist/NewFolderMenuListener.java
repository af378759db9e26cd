/*
 * Menu item handler that opens a text-entry dialog titled with the new-folder string and prompting
 * for a folder name. A CreateFolderHandler bound to the same activity and fragment receives the
 * entered name.
 */
package alook.browser.filelist;

import alook.browser.R;

import android.view.MenuItem;

import app.ui.DialogsKt;
import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.Intrinsics;

public final class NewFolderMenuListener implements MenuItem.OnMenuItemClickListener {

    public final FragmentActivity activity;
    public final FileListFragment fragment;

    public NewFolderMenuListener(FragmentActivity activity, FileListFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        FragmentActivity activity = this.activity;
        FileListFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        int titleRes = R.string.new_folder;
        int messageRes = R.string.folder_name;
        CreateFolderHandler createFolderHandler = new CreateFolderHandler(activity, fragment);
        // Same call shape as the new-file handler; only the strings and the handler differ.
        DialogsKt.showTextEditDialogDefault(activity, null, titleRes, messageRes, 0, createFolderHandler, 24);
        // Returning true consumes the click, so the menu takes no further action for this item.
        return true;
    }
}
