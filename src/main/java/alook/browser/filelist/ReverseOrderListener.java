/*
 * Flips the fragment's reverseOrder flag, saves the new value in the default preferences under
 * "isReverseOrder", and reloads the file list.
 */
package alook.browser.filelist;

import android.view.View;

import alook.browser.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ReverseOrderListener implements View.OnClickListener {

    public final FileListFragment fragment;

    public ReverseOrderListener(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FileListFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        boolean reversed = fragment.reverseOrder;
        boolean newValue = !reversed;
        fragment.reverseOrder = newValue;
        // apply saves in the background without blocking, while the field already holds the new
        // value before reloadFiles runs.
        AppUtils.getDefaultPrefs().edit().putBoolean("isReverseOrder", newValue).apply();
        fragment.reloadFiles();
    }
}
