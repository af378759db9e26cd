/*
 * Handles a two-way choice dialog for a downloaded file. Item 0 opens it in the in-app viewer and
 * editor, and any other index hands it to an external app through the downloads activity.
 */
package actions;

import alook.browser.BaseBrowserActivity;
import alook.browser.files.DownloadPagesActivity;
import alook.browser.files.activity.FileViewAndEditActivity;

import android.content.DialogInterface;

import org.jetbrains.anko.internals.AnkoInternals;

import java.io.File;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class FileActionDialogListener implements DialogInterface.OnClickListener {

    public final DownloadsFragment owner;

    public final File file;

    public final DownloadPagesActivity activity;

    public FileActionDialogListener(DownloadsFragment downloadsFragment, File file2, DownloadPagesActivity downloadPagesActivity) {
        owner = downloadsFragment;
        file = file2;
        activity = downloadPagesActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DownloadsFragment this$0 = owner;
        File $file = file;
        DownloadPagesActivity $activity = activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($file, "$file");
        Intrinsics.checkNotNullParameter($activity, "$activity");
        if (i == 0) {
            // The file reaches the viewer as the "file" intent extra built by
            // AnkoInternals.createIntent.
            Pair[] pairs = {new Pair<>("file", $file)};
            this$0.startActivity(AnkoInternals.createIntent(this$0.requireContext(), FileViewAndEditActivity.class, pairs));
            return;
        }
        BaseBrowserActivity currentInstance = BaseBrowserActivity.currentInstance;
        // Any index other than 0 ends here, so a negative button constant from the dialog also
        // opens the external app.
        $activity.openWithExternalApp($file, true);
    }
}
