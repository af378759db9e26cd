/*
 * Menu item handler that opens a text-entry dialog titled with the new-file string and prompting
 * for a filename. A CreateFileHandler bound to the same activity and fragment receives the entered
 * name.
 */
package alook.browser.filelist;

import alook.browser.R;

import android.view.MenuItem;

import app.ui.DialogsKt;
import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.Intrinsics;

public final class NewFileMenuListener implements MenuItem.OnMenuItemClickListener {

    public final FragmentActivity activity;
    public final FileListFragment fragment;

    public NewFileMenuListener(FragmentActivity activity, FileListFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        FragmentActivity activity = this.activity;
        FileListFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        int titleRes = R.string.new_file;
        int messageRes = R.string.input_filename;
        CreateFileHandler createFileHandler = new CreateFileHandler(activity, fragment);
        // The null, 0 and 24 arguments are passed through to showTextEditDialogDefault as they
        // stand.
        DialogsKt.showTextEditDialogDefault(activity, null, titleRes, messageRes, 0, createFileHandler, 24);
        // Returning true marks the click as consumed, so the menu does no further handling for
        // this item.
        return true;
    }
}
