package alook.browser.filelist;

import alook.browser.BaseBrowserActivity;
import alook.browser.files.activity.FileActivity;
import alook.browser.files.activity.FileViewAndEditActivity;

import android.content.DialogInterface;

import java.io.File;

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
        androidx.fragment.app.o_2 fragment = this.fragment;
        File file = this.file;
        BaseBrowserActivity activity = this.activity;
        int dummyZero = FileListFragment.DUMMY_ZERO;
        x9.g_2.e(fragment, "this$0");
        x9.g_2.e(file, "$file");
        x9.g_2.e(activity, "$activity");
        // Index 0 opens the file in the viewer and editor under the key "file".
        if (index == 0) {
            n9.b_2[] extras = new n9.b_2[]{new n9.b_2<>("file", file)};
            fragment.Y(ie.a_2.d(fragment.Q(), FileViewAndEditActivity.class, extras));
        } else {
            BaseBrowserActivity currentInstance = BaseBrowserActivity.currentInstance;
            // Every other index hands the file to an external app through the activity, passing
            // true unchanged.
            activity.openWithExternalApp(file, true);
        }
    }
}
