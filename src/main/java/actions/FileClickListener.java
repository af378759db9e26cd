/*
 * Row click handler for the file browser: each tap opens the stored file through the fragment's
 * openFile, passing false as the second argument, whichever view was clicked.
 */
package actions;

import android.view.View;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class FileClickListener implements View.OnClickListener {

    public final FileBrowserFragment owner;

    public final File file;

    public FileClickListener(FileBrowserFragment fileBrowserFragment, File file2) {
        owner = fileBrowserFragment;
        file = file2;
    }

    @Override
    public final void onClick(View view) {
        FileBrowserFragment this$0 = owner;
        File $file = file;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($file, "$file");
        this$0.openFile($file, false);
    }
}
