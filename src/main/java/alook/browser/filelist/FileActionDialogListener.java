/*
 * Handles a choice in a two-item dialog for one file. Index 0 opens the file in
 * FileViewAndEditActivity, started from the list fragment. Any other index asks the browser
 * activity to open it with an external app.
 */
package alook.browser.filelist;

import alook.browser.BaseBrowserActivity;
import alook.browser.files.activity.FileActivity;
import alook.browser.files.activity.FileViewAndEditActivity;

import android.content.DialogInterface;

import java.io.File;
import androidx.fragment.app.Fragment;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.anko.internals.AnkoInternals;

public final class FileActionDialogListener implements DialogInterface.OnClickListener {

    public final FileListFragment fragment;
    public final File file;
    public final FileActivity activity;

    public FileActionDialogListener(FileActivity activity, FileListFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        Fragment fragment = this.fragment;
        File file = this.file;
        BaseBrowserActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(file, "$file");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        if (index == 0) {
            // AnkoInternals.createIntent puts each Pair into the intent's extras, so the File goes
            // in under the key "file".
            Pair[] extras = new Pair[]{new Pair<>("file", file)};
            // requireContext throws IllegalStateException if the fragment is no longer attached
            // when the click arrives.
            fragment.startActivity(AnkoInternals.createIntent(fragment.requireContext(), FileViewAndEditActivity.class, extras));
        } else {
            BaseBrowserActivity currentInstance = BaseBrowserActivity.currentInstance;
            // Every index other than 0 lands here, including negative dialog button constants. The
            // true argument is passed unchanged to openWithExternalApp.
            activity.openWithExternalApp(file, true);
        }
    }
}
