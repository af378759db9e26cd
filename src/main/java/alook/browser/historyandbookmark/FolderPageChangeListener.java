package alook.browser.historyandbookmark;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Keeps the segmented control in step with the page shown by the pager.
public final class FolderPageChangeListener extends Lambda implements Function1 {

    public final BookmarkAndHistoryActivity activity;

    public FolderPageChangeListener(BookmarkAndHistoryActivity activity) {
        super(1);
        this.activity = activity;
    }

    /**
     * The page index arrives boxed. A value that is not a Number throws ClassCastException.
     */
    @Override
    public Object invoke(Object position) {
        onPageSelected(((Number) position).intValue());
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
