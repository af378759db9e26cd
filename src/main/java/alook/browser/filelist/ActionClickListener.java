/*
 * Runs one of two actions on a click, chosen by type: 0 zips the list fragment's selected files,
 * and any other value invokes the bottom toolbar's done callback. The target is cast to the type
 * that matches, so a wrong pairing throws ClassCastException.
 */
package alook.browser.filelist;

import android.view.View;

import app.ui.BottomToolbar;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;

    public ActionClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {

            case 0:
                FileListFragment fragment = (FileListFragment) this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // getSelectedFiles is read at click time, so the files zipped are the ones
                // selected when the button is pressed.
                fragment.zipFiles(fragment.getSelectedFiles());
                break;
            default:
                BottomToolbar toolbar = (BottomToolbar) this.target;
                int defaultValue = BottomToolbar.defaultValue;
                Intrinsics.checkNotNullParameter(toolbar, "this$0");
                toolbar.getDoneCallback().invoke();
                return;
        }
    }
}
