/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Anchor views for popups are added to and positioned in the container view. */
public class ViewAndroidDelegate {
    public final ViewGroup container;

    public ViewAndroidDelegate(ViewGroup container) {
        this.container = container;
    }

    public View acquireView() {
        View anchor = new View(container.getContext());
        container.addView(anchor);
        return anchor;
    }

    public void removeView(View view) {
        container.removeView(view);
    }

    public void setViewPosition(View view, float x, float y, float width, float height, int left, int top) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(width), Math.round(height));
        params.leftMargin = left;
        params.topMargin = top;
        view.setLayoutParams(params);
    }

    public void didOverscroll(boolean horizontal, boolean vertical) {
    }
}
