package widget;

import android.content.Context;
import android.view.MotionEvent;

import pager.PagerView;

/** A pager whose swiping can be switched off (while the gallery animates or a drag runs). */
public class ScrollablePager extends PagerView {
    private boolean scrollable = true;

    public ScrollablePager(Context context) {
        super(context);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
