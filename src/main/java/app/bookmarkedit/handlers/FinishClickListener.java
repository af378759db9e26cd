/*
 * Closes the bookmark editor on click; checkNotNullParameter throws first if the listener was
 * built with a null activity.
 */
package app.bookmarkedit.handlers;

import alook.browser.bookmarkedit.BookmarkEditActivity;

import android.app.Activity;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class FinishClickListener implements View.OnClickListener {
    public final BookmarkEditActivity activity;

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    public FinishClickListener(BookmarkEditActivity activity) {
        this.activity = activity;
    }
}
