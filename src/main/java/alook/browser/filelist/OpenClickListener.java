/*
 * Click listener that takes the list fragment's currently selected files and passes them to
 * moveFiles with the flag true. The clicked view is not used.
 */
package alook.browser.filelist;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class OpenClickListener implements View.OnClickListener {

    public final FileListFragment fragment;

    public OpenClickListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FileListFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.moveFiles(fragment.getSelectedFiles(), true);
    }
}
