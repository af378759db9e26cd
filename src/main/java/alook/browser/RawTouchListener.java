package alook.browser;

import android.view.MotionEvent;
import android.view.View;

import app.guard.EditTextHolder;

/**
 * Stores the raw screen coordinates of every touch in shared holders, so a later long-press
 * handler can read them.
 */
public final class RawTouchListener implements View.OnTouchListener {
    public final EditTextHolder rawX;
    public final EditTextHolder rawY;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        EditTextHolder rawX = this.rawX;
        EditTextHolder rawY = this.rawY;
        int i = BrowserActivity.ACTIVITY_REQUEST_CODE;
        x9.g_2.e(rawX, "$rawX");
        x9.g_2.e(rawY, "$rawY");
        rawX.value = event.getRawX();
        rawY.value = event.getRawY();
        // Returning false leaves the event unconsumed, so click and long-click listeners still get
        // it.
        return false;
    }

    public RawTouchListener(EditTextHolder rawX, EditTextHolder rawY) {
        this.rawX = rawX;
        this.rawY = rawY;
    }
}
