/*
 * Dispatches a click by kind. Kind 0 moves the reader to the chapter after the one last read, kind
 * 1 flips whether the file list shows hidden files, and any other value fires the bottom toolbar's
 * forward callback. The target is an untyped Object cast in each branch, so the constructor's kind
 * and object must agree.
 */
package alook.browser.ebook;

import alook.browser.AppUtils;
import alook.browser.R;
import alook.browser.ebook.model.TxtEpubRecord;

import android.view.View;
import android.widget.TextView;

import alook.browser.filelist.FileListFragment;
import app.ui.BottomToolbar;
import kotlin.jvm.internal.Intrinsics;

public final class ChapterNavClickListener implements View.OnClickListener {

    public final int kind;

    public final Object target;

    public ChapterNavClickListener(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                TxtEpubReaderActivity txtEpubReaderActivity = (TxtEpubReaderActivity) this.target;
                int i = TxtEpubReaderActivity.noneValue;
                Intrinsics.checkNotNullParameter(txtEpubReaderActivity, "this$0");
                TxtEpubRecord record = txtEpubReaderActivity.bookRecord;
                if (record != null) {
                    // The next index is the read chapter plus one; for example, chapter 4 goes to
                    // 5. No upper bound against the chapter count is checked here, and the index
                    // goes straight to jumpToChapter.
                    txtEpubReaderActivity.jumpToChapter(record.getReadChapter() + 1);
                    return;
                }
                return;
            case 1:
                FileListFragment fileListFragment = (FileListFragment) this.target;
                Intrinsics.checkNotNullParameter(fileListFragment, "this$0");
                fileListFragment.showHiddenFiles = !fileListFragment.showHiddenFiles;
                // The new flag is saved under the showHiddenFiles preference key with apply, which
                // writes asynchronously, so later reads of that key see the new choice.
                AppUtils.getDefaultPrefs().edit().putBoolean("showHiddenFiles", fileListFragment.showHiddenFiles).apply();
                TextView textView = fileListFragment.hiddenToggle;
                // The label and reload happen only when hiddenToggle is set. If it is still null,
                // the click ends in an uninitialized-property exception, after the flag has
                // already been flipped and saved.
                if (textView != null) {
                    // The label names the action the next click will take; for example, once
                    // hidden files are shown, it reads hide.
                    textView.setText(fileListFragment.showHiddenFiles ? R.string.hide_hidden_files : R.string.show_hidden_files);
                    fileListFragment.reloadFiles();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("showHiddenFileActionButton");
                    throw null;
                }
            default:
                BottomToolbar bottomToolbar = (BottomToolbar) this.target;
                int toolbarValue = BottomToolbar.defaultValue;
                Intrinsics.checkNotNullParameter(bottomToolbar, "this$0");
                bottomToolbar.getForwardCallback().invoke();
                return;
        }
    }
}
