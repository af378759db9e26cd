/*
 * Handles a choice dialog for opening a downloaded file: index 0 opens it in the TXT/EPUB reader,
 * and any other index opens it in the general file viewer and editor.
 */
package actions;

import alook.browser.ebook.TxtEpubReaderActivity;
import alook.browser.files.activity.FileViewAndEditActivity;

import android.content.DialogInterface;

import org.jetbrains.anko.internals.AnkoInternals;

import java.io.File;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class OpenFileDialogListener implements DialogInterface.OnClickListener {

    public final DownloadsFragment owner;

    public final File file;

    public OpenFileDialogListener(DownloadsFragment downloadsFragment, File file2) {
        owner = downloadsFragment;
        file = file2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DownloadsFragment this$0 = owner;
        File $file = file;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($file, "$file");
        // Both branches pass the file under the same "file" extra and differ only in the target
        // activity, so any nonzero index, negative button constants included, falls back to the
        // viewer.
        if (i == 0) {
            Pair[] pairs = {new Pair<>("file", $file)};
            this$0.startActivity(AnkoInternals.createIntent(this$0.requireContext(), TxtEpubReaderActivity.class, pairs));
            return;
        }
        Pair[] pairs2 = {new Pair<>("file", $file)};
        this$0.startActivity(AnkoInternals.createIntent(this$0.requireContext(), FileViewAndEditActivity.class, pairs2));
    }
}
