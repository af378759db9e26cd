/*
 * Click listener that shows the list fragment's file menu for one fixed file, anchored at
 * whichever view was clicked.
 */
package alook.browser.filelist;

import android.view.View;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class FileMenuClickListener implements View.OnClickListener {

    public final FileListFragment fragment;
    public final File file;

    public FileMenuClickListener(FileListFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public final void onClick(final View view) {
        FileListFragment fragment = this.fragment;
        File file = this.file;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(file, "$file");
        // The view is the anchor for the menu, so a null view is rejected here rather than inside
        // showFileMenu.
        Intrinsics.checkNotNullExpressionValue(view, "it");
        fragment.showFileMenu(file, view);
    }
}
