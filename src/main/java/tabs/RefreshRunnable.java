package tabs;

public final class RefreshRunnable implements Runnable {
    public final w9.a_2 task;
    public final SwipeNavigationWebView webView;

    public RefreshRunnable(w9.a_2 task, SwipeNavigationWebView swipeNavigationWebView) {
        this.task = task;
        this.webView = swipeNavigationWebView;
    }

    /**
     * Calls task.b() first and only then resets the web view's swipe state.
     */
    public final void run() {
        w9.a_2 task = this.task;
        SwipeNavigationWebView swipeNavigationWebView = this.webView;
        task.b();
        swipeNavigationWebView.resetSwipeState();
    }
}
