/*
 * Forwards any click on its view to the reader pager adapter's tap-zone handler; the clicked view
 * is ignored.
 */
package alook.browser.ebook;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class CloseMenuClickListener implements View.OnClickListener {
    public final TxtEpubReaderActivity.ReaderPagerAdapter menu;
    public CloseMenuClickListener(TxtEpubReaderActivity.ReaderPagerAdapter readerPagerAdapter) {
        this.menu = readerPagerAdapter;
    }

    @Override
    public final void onClick(View view) {
        TxtEpubReaderActivity.ReaderPagerAdapter readerPagerAdapter = this.menu;
        // An adapter that was never supplied throws here, before onTapZone is reached.
        Intrinsics.checkNotNullParameter(readerPagerAdapter, "this$0");
        readerPagerAdapter.onTapZone();
    }
}
