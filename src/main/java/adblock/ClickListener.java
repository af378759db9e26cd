/*
 * Bridges a view click to the reset action stored on a subscription row, so tapping the view runs
 * that row's onReset callback.
 */
package adblock;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ClickListener implements View.OnClickListener {

    public final SubscriptionItem item;

    public ClickListener(SubscriptionItem item) {
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SubscriptionItem item = this.item;
        Intrinsics.checkNotNullParameter(item, "$item");
        item.onReset.invoke();
    }
}
