/*
 * Waits for the tab list's item animations to end and then hands off to AnimationFinishedListener,
 * which posts the sheet-collapse check.
 */
package app.browser.menu;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemAnimatorRunnable implements Runnable {

    public final TabTrayFragment fragment;

    public ItemAnimatorRunnable(TabTrayFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void run() {
        TabTrayFragment fragment = this.fragment;
        int initialState = TabTrayFragment.initialState;
        RecyclerView view = fragment.tabRecyclerView;
        RecyclerView.ItemAnimator animator = view != null ? view.getItemAnimator() : null;
        if (animator != null) {
            RecyclerView.ItemAnimator.ItemAnimatorFinishedListener finishedListener = new AnimationFinishedListener(fragment);
            // When nothing is animating, the listener fires at once; otherwise isRunning(listener)
            // registers it, and RecyclerView calls it when the current animations finish. If there
            // is no recycler view or no animator, nothing happens.
            if (!animator.isRunning()) {
                finishedListener.onAnimationsFinished();
            } else {
                animator.isRunning(finishedListener);
            }
        }
    }
}
