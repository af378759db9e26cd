package bridge;

import android.content.Context;
import android.view.View;

import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.OverscrollRefreshHandler;

import swipe.SwipeLayout;

/** Pull-to-refresh for one web contents: the engine starts it on an overscroll at the top. */
public final class RefreshBridge implements OverscrollRefreshHandler {
    public SwipeLayout swipeLayout;
    public View webView;
    public WebContents webContents;
    public RefreshResetTask pendingReset;

    public SwipeLayout getSwipeRefreshLayout() {
        return swipeLayout;
    }

    /** The pull-to-refresh layout, as the settings' switch turns it on and off. */
    public SwipeLayout getView() {
        return swipeLayout;
    }

    public RefreshBridge(Context context) {
        this.swipeLayout = new SwipeLayout(context);
    }

    /** Starts a pull when enabled; the layout's listener reloads once the pull is released. */
    @Override
    public boolean start() {
        return swipeLayout.isEnabled() && webContents != null;
    }

    @Override
    public void reset() {
        if (swipeLayout != null && swipeLayout.resetListener != null) {
            swipeLayout.resetListener.onReset();
        }
    }

    public void release() {
        swipeLayout = null;
    }
}
