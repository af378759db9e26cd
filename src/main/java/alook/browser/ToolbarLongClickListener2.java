package alook.browser;

import android.view.View;

import app.guard.g_2;

/**
 * Forwards a long press on this view to the activity, tagged with 3.
 */
public final class ToolbarLongClickListener2 implements View.OnLongClickListener {
    public final BrowserActivity activity;

    public ToolbarLongClickListener2(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View it) {
        final BrowserActivity activity = this.activity;
        int requestCode = BrowserActivity.ACTIVITY_REQUEST_CODE;
        g_2.e(activity, "this$0");
        g_2.d(it, "it");
        activity.performLongPressAction(it, 3);
        // Always consumes the long press.
        return true;
    }
}
