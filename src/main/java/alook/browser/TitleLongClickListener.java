package alook.browser;

import android.view.View;
import android.widget.TextView;

import app.guard.EditTextHolder;

/**
 * Long-press on the title opens the context menu at the raw coordinates held in rawX and rawY. A
 * touch listener must fill them before the long press fires.
 */
public final class TitleLongClickListener implements View.OnLongClickListener {
    public final BrowserActivity activity;
    public final boolean isPrivate;
    public final EditTextHolder rawX;
    public final EditTextHolder rawY;

    @Override
    public final boolean onLongClick(View view) {
        BrowserActivity activity = this.activity;
        boolean isPrivate = this.isPrivate;
        EditTextHolder rawX = this.rawX;
        EditTextHolder rawY = this.rawY;
        int i = BrowserActivity.ACTIVITY_REQUEST_CODE;
        x9.g_2.e(activity, "this$0");
        x9.g_2.e(rawX, "$rawX");
        x9.g_2.e(rawY, "$rawY");
        TextView view1 = activity.titleTextView;
        // If the title view is missing, this throws instead of opening the menu.
        if (view1 == null) {
            x9.g_2.i("titleTextView");
            throw null;
        }
        // The holder values are cast to Float. A holder that was never filled passes null through.
        activity.showContextMenu(view1, isPrivate, (Float) rawX.value, (Float) rawY.value);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public TitleLongClickListener(BrowserActivity activity, boolean isPrivate, EditTextHolder rawX, EditTextHolder rawY) {
        this.activity = activity;
        this.isPrivate = isPrivate;
        this.rawX = rawX;
        this.rawY = rawY;
    }
}
