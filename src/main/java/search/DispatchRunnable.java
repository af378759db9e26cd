/*
 * One Runnable class that does one of three unrelated actions, chosen by the kind code given at
 * construction, on a target whose type depends on that code. Kind 0 scrolls the SearchFragment's
 * engine strip horizontally to SearchHistory.historySize, kind 1 sets a FlagHolder's ready flag,
 * and any other kind resets a PlayerHolder's player through its callbacks. A target of the wrong
 * type for its kind fails with a ClassCastException when run.
 */
package search;

import android.widget.HorizontalScrollView;

import childprocess.PlayerHolder;
import kotlin.jvm.internal.Intrinsics;
import state.FlagHolder;

public final class DispatchRunnable implements Runnable {

    // Selects which action run() performs on the target
    public final int kind;
    public final Object target;

    public DispatchRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SearchFragment this$0 = (SearchFragment) this.target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                HorizontalScrollView horizontalScrollView = this$0.searchEngineScrollView;
                // An unset scroll view raises the Kotlin uninitialized-property exception instead
                // of skipping the scroll; that call always throws, so the throw after it is never
                // reached.
                if (horizontalScrollView != null) {
                    horizontalScrollView.scrollTo(SearchHistory.historySize, 0);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("searchEngineScrollView");
                    throw null;
                }
            case 1:
                ((FlagHolder) this.target).ready = true;
                return;
            default:
                ((PlayerHolder) this.target).callbacks.resetPlayer();
                return;
        }
    }
}
