/*
 * Runnable whose only work is resetting the swipe state of the given web view.
 */
package tabs;

public final class ReloadRunnable implements Runnable {
    public final SwipeNavigationWebView webView;

    public ReloadRunnable(SwipeNavigationWebView swipeNavigationWebView) {
        this.webView = swipeNavigationWebView;
    }

    public final void run() {
        this.webView.resetSwipeState();
    }
}
