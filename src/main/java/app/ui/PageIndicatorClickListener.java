package app.ui;

import android.view.View;

public final class PageIndicatorClickListener implements View.OnClickListener {
    public final SegmentedControl pager;
    public final int pageIndex;

    @Override
    public final void onClick(View view) {
        SegmentedControl pager = this.pager;
        int pageIndex = this.pageIndex;
        // Tapping the current page changes nothing and notifies no one; the listener is optional.
        if (pager.getCurrentPage() != pageIndex) {
            pager.setCurrentPage(pageIndex);
            SegmentListener listener = pager.listener;
            if (listener != null) {
                listener.onSegmentSelected(pageIndex);
            }
        }
    }

    public PageIndicatorClickListener(SegmentedControl pager, int pageIndex) {
        this.pager = pager;
        this.pageIndex = pageIndex;
    }
}
