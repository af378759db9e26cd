/*
 * Runnable pairing a callback with a swipe-navigation web view; if task.invoke throws,
 * resetSwipeState is never reached, because run catches nothing.
 */
package tabs;

import kotlin.jvm.functions.Function0;

public final class RefreshRunnable implements Runnable {
    public final Function0 task;
    public final SwipeNavigationWebView webView;

    public RefreshRunnable(Function0 task, SwipeNavigationWebView swipeNavigationWebView) {
        this.task = task;
        this.webView = swipeNavigationWebView;
    }

    /**
     * Calls task.invoke() first and only then resets the web view's swipe state.
     */
    public final void run() {
        Function0 task = this.task;
        SwipeNavigationWebView swipeNavigationWebView = this.webView;
        task.invoke();
        swipeNavigationWebView.resetSwipeState();
    }
}
