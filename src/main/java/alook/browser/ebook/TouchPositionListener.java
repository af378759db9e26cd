/*
 * Records where the last touch landed in the reader, as coordinates relative to the view pager, in
 * the activity's touchX and touchY. It never consumes the event.
 */
package alook.browser.ebook;

import alook.browser.ViewUtils;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class TouchPositionListener implements View.OnTouchListener {
    public final TxtEpubReaderActivity activity;

    public TouchPositionListener(TxtEpubReaderActivity txtEpubReaderActivity) {
        this.activity = txtEpubReaderActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        TxtEpubReaderActivity activity = this.activity;
        int i = TxtEpubReaderActivity.noneValue;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullExpressionValue(motionEvent, "event");
        View viewPager = activity.viewPager;
        // A touch that arrives before viewPager is set ends in an uninitialized-property
        // exception.
        if (viewPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            throw null;
        }
        // Store the touch point relative to the view pager.
        int[] location = new int[2];
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();
        viewPager.getLocationOnScreen(location);
        // Raw coordinates are screen-based, so subtracting the pager's screen origin gives local
        // ones. For example, a touch at raw (300, 900) with the pager at (0, 200) stores (300,
        // 700).
        PointF point = new PointF(rawX - location[0], rawY - location[1]);
        activity.touchX = point.x;
        activity.touchY = point.y;
        // Returning false lets the view still receive the event for its own handling.
        return false;
    }
}
