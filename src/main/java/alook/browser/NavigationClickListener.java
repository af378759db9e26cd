/*
 * Click handler for three screens that share one class, told apart by kind. Kind 0 closes the
 * PrivacyActivity host. Kind 1 moves the TxtEpubReaderActivity host to a chapter. Any other kind
 * runs the BottomToolbar host's refresh callback. The host is cast to the screen that matches the
 * kind, so a mismatch throws ClassCastException. The constructor takes host before kind.
 */
package alook.browser;

import alook.browser.ebook.TxtEpubReaderActivity;
import alook.browser.ebook.model.TxtEpubRecord;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import app.ui.BottomToolbar;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback host;

    public NavigationClickListener(KeyEvent.Callback host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                Activity activity = (PrivacyActivity) host;
                int w = PrivacyActivity.spacing;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 1: {
                TxtEpubReaderActivity activity = (TxtEpubReaderActivity) host;
                int c0 = TxtEpubReaderActivity.noneValue;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                TxtEpubRecord record = activity.bookRecord;
                if (record != null) {
                    // The target is the record's read chapter minus one; for example, a read
                    // chapter of 5 gives jumpToChapter(4). With no bookRecord the click does
                    // nothing.
                    activity.jumpToChapter(record.getReadChapter() - 1);
                }
                return;
            }
            default: {
                BottomToolbar toolbar = (BottomToolbar) host;
                int f = BottomToolbar.defaultValue;
                Intrinsics.checkNotNullParameter(toolbar, "this$0");
                toolbar.getRefreshCallback().invoke();
                return;
            }
        }
    }
}
