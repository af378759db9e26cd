package alook.browser.filelist;

import alook.browser.ebook.TxtEpubReaderActivity;
import alook.browser.files.activity.FileViewAndEditActivity;

import android.content.DialogInterface;

import java.io.File;

public final class FileOpenDialogListener implements DialogInterface.OnClickListener {

    public final FileListFragment fragment;
    public final File file;

    public FileOpenDialogListener(FileListFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        androidx.fragment.app.o_2 fragment = this.fragment;
        final File file = this.file;
        int dummyZero = FileListFragment.DUMMY_ZERO;
        x9.g_2.e(fragment, "this$0");
        x9.g_2.e(file, "$file");
        // Index 0 opens the reader. Every other index opens the viewer and editor. Both pass the
        // file under the key "file".
        if (index == 0) {
            n9.b_2[] extras = new n9.b_2[]{new n9.b_2<>(
                    "file", file)};
            fragment.Y(ie.a_2.d(fragment.Q(), TxtEpubReaderActivity.class, extras));
        } else {
            n9.b_2[] extras = new n9.b_2[]{new n9.b_2<>(
                    "file", file)};
            fragment.Y(ie.a_2.d(fragment.Q(), FileViewAndEditActivity.class, extras));
        }
    }
}
