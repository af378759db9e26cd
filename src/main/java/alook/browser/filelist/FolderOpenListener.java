/*
 * Click listener that hands one fixed file to the list fragment's openFile, ignoring which view
 * was clicked.
 */
package alook.browser.filelist;

import android.view.View;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class FolderOpenListener implements View.OnClickListener {

    public final FileListFragment fragment;
    public final File file;

    public FolderOpenListener(FileListFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public final void onClick(View view) {
        FileListFragment fragment = this.fragment;
        File file = this.file;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(file, "$file");
        // Unlike FileItemClickListener, this makes no isDirectory check, so openFile receives the
        // file whatever its kind.
        fragment.openFile(file);
    }
}
