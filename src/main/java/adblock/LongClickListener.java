/*
 * Forwards a long press on a subscription row's view to that row's onClick2 callback, passing the
 * pressed view.
 */
package adblock;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LongClickListener implements View.OnLongClickListener {

    public final SubscriptionItem item;

    public LongClickListener(SubscriptionItem item) {
        this.item = item;
    }


    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        SubscriptionItem item = this.item;
        Intrinsics.checkNotNullParameter(item, "$item");
        Function1<View, Unit> listener = item.onClick2;
        Intrinsics.checkNotNullExpressionValue(view, "it");
        listener.invoke(view);
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // normal click for it.
        return true;
    }
}
