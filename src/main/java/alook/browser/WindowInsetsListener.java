/*
 * Sizes the status bar and navigation bar cover views from the window insets each time insets are
 * applied. The top cover always takes the top system inset. The bottom cover takes the bottom
 * system inset, except in dark mode with no tappable bottom inset and a system inset no larger
 * than the stable one, where it gets 0. Both covers must exist, or the method throws.
 */
package alook.browser;

import android.graphics.Insets;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import kotlin.jvm.internal.Intrinsics;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final BrowserActivity activity;

    public WindowInsetsListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        BrowserActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        View cover = activity.statusBarCover;
        if (cover != null) {
            int height = insets.getSystemWindowInsetTop();
            ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
            // Layout params are reassigned only when the height changes, so repeated passes with
            // the same insets don't request new layouts.
            if (layoutParams.height != height) {
                layoutParams.height = height;
                cover.setLayoutParams(layoutParams);
            }

            int bottomInset = insets.getSystemWindowInsetBottom();
            boolean noTappableBottom = true;
            // noTappableBottom holds only in dark mode with a tappable bottom inset of 0; outside
            // dark mode the cover always matches the bottom system inset.
            if (!AppUtils.darkMode) {
                noTappableBottom = false;
            } else {
                Insets tappableInsets = insets.getTappableElementInsets();
                if (tappableInsets != null && tappableInsets.bottom == 0) {
                    noTappableBottom = true;
                } else {
                    noTappableBottom = false;
                }
            }

            // Without a tappable bottom inset the cover collapses unless the system inset exceeds the stable one
            height = bottomInset;
            if (noTappableBottom) {
                height = bottomInset;
                // Example: dark mode, tappable bottom 0, system bottom 48 and stable bottom 48
                // gives 0; with system bottom 300 and stable 48 the cover is 300 tall.
                if (insets.getSystemWindowInsetBottom() <= insets.getStableInsetBottom()) {
                    height = 0;
                }
            }
            
            // The status bar cover has already been resized by this point, so a missing navigation
            // cover throws after that change is made.
            cover = activity.navigationBarCover;
            if (cover != null) {
                layoutParams = cover.getLayoutParams();
                if (layoutParams.height != height) {
                    layoutParams.height = height;
                    cover.setLayoutParams(layoutParams);
                }

                // The insets are returned unchanged.
                return insets;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("navigationBarCover");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("statusBarCover");
            throw null;
        }
    }
}
