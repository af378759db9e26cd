package alook.browser.ebook;

import android.view.View;

import alook.browser.filelist.FileListFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 expects a ReaderPagerAdapter and forwards the tap to it. Any other kind expects a
 * FileListFragment and asks to confirm deleting its selected files.
 */
public final class ViewDispatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public ViewDispatchClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                TxtEpubReaderActivity.ReaderPagerAdapter readerPagerAdapter = (TxtEpubReaderActivity.ReaderPagerAdapter) this.target;
                Intrinsics.checkNotNullParameter(readerPagerAdapter, "this$0");
                readerPagerAdapter.onTapZone();
                return;
            default:
                FileListFragment hiddenFilesFragment = (FileListFragment) this.target;
                Intrinsics.checkNotNullParameter(hiddenFilesFragment, "this$0");
                hiddenFilesFragment.confirmDelete(hiddenFilesFragment.getSelectedFiles());
                return;
        }
    }
}
