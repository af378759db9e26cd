package alook.browser.historyandbookmark;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Keeps the segmented control in step with the page shown by the pager.
public final class FolderPageChangeListener extends Lambda<Unit> implements Function1<Integer, Unit> {

    public final BookmarkAndHistoryActivity activity;

    public FolderPageChangeListener(BookmarkAndHistoryActivity activity) {
        super(1);
        this.activity = activity;
    }

    /** The page index arrives boxed. */
    @Override
    public Unit invoke(Integer position) {
        onPageSelected(position);
        return Unit.INSTANCE;
    }

    /**
     * Pager swipes update the control here; taps on the control drive the pager through
     * onIndexSelected.
     */
    public final void onPageSelected(final int position) {
        BookmarkAndHistoryActivity.getSegmentControl(this.activity).setCurrentPage(position);
    }

}
