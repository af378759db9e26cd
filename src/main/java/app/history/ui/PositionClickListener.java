/*
 * Forwards a click to the fragment's onItemClick with the row position fixed at construction. The
 * listener must be built with the current position. checkNotNullParameter throws if the fragment
 * is null.
 */
package app.history.ui;

import alook.browser.historyandbookmark.BookmarkListFragment;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class PositionClickListener implements View.OnClickListener {

    public final BookmarkListFragment fragment;
    public final int position;

    public PositionClickListener(BookmarkListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        BookmarkListFragment this$0 = fragment;
        int $position = position;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onItemClick($position);
    }
}
