/*
 * Runs when the tab list's item animations end and posts a CollapseSheetRunnable for the same
 * fragment.
 */
package app.browser.menu;

import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

public final class AnimationFinishedListener implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {

    public final TabTrayFragment fragment;

    public AnimationFinishedListener(TabTrayFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onAnimationsFinished() {
        TabTrayFragment fragment = this.fragment;
        int initialState = TabTrayFragment.initialState;
        // Handler() binds to the current thread's Looper, so the collapse check runs as a later
        // message after this animator callback returns.
        new Handler().post(new CollapseSheetRunnable(fragment));
    }
}
