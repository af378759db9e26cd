/*
 * Handles a choice in a two-item dialog for one file. Index 0 opens it in TxtEpubReaderActivity,
 * and any other index opens it in FileViewAndEditActivity. Both intents carry the File under the
 * extra "file" and are started from the fragment.
 */
package alook.browser.filelist;

import alook.browser.ebook.TxtEpubReaderActivity;
import alook.browser.files.activity.FileViewAndEditActivity;

import android.content.DialogInterface;

import java.io.File;
import androidx.fragment.app.Fragment;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.anko.internals.AnkoInternals;

public final class FileOpenDialogListener implements DialogInterface.OnClickListener {

    public final FileListFragment fragment;
    public final File file;

    public FileOpenDialogListener(FileListFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        Fragment fragment = this.fragment;
        final File file = this.file;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(file, "$file");
        // Any index other than 0 picks the view-and-edit activity, including negative button
        // constants.
        if (index == 0) {
            Pair[] extras = new Pair[]{new Pair<>(
                    "file", file)};
            // requireContext throws IllegalStateException if the fragment has been detached by the
            // time the choice arrives.
            fragment.startActivity(AnkoInternals.createIntent(fragment.requireContext(), TxtEpubReaderActivity.class, extras));
        } else {
            Pair[] extras = new Pair[]{new Pair<>(
                    "file", file)};
            fragment.startActivity(AnkoInternals.createIntent(fragment.requireContext(), FileViewAndEditActivity.class, extras));
        }
    }
}
