/*
 * Handles a click with one of two actions chosen by kind: kind 0 finishes an
 * AddToHomeScreenActivity, and any other kind tells a TabCountView's listener that tab switching
 * was dismissed.
 */
package alook.browser;

import android.view.KeyEvent;
import android.view.View;

import app.ui.TabCountView;
import app.ui.TabSwitchListener;
import kotlin.jvm.internal.Intrinsics;

public final class BackClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Cast to a type that depends on kind in onClick, so a target of the wrong type for its kind
     * fails with ClassCastException on click.
     */
    public final KeyEvent.Callback target;

    public BackClickListener(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0 -> {
                AddToHomeScreenActivity this$0 = (AddToHomeScreenActivity) this.target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.finish();
            }
            default -> {
                TabCountView this$02 = (TabCountView) this.target;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                TabSwitchListener tabSwitchListener = this$02.getListener();
                // With no listener set, the click does nothing.
                if (tabSwitchListener != null) {
                    tabSwitchListener.onTabSwitchDismiss();
                }
            }
        }
    }
}
