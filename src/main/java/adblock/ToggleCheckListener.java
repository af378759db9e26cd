/*
 * Handles a switch change on a subscription row: Views.onToggled gets the button first, then the
 * row's onCheckedChange callback receives the new checked state.
 */
package adblock;

import alook.browser.Views;

import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

public final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final SubscriptionItem item;

    public ToggleCheckListener(SubscriptionItem item) {
        this.item = item;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        SubscriptionItem item = this.item;
        // A null item fails fast here, before the button or the callback is touched.
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullExpressionValue(view, "view");
        Views.onToggled(view);
        item.onCheckedChange.invoke(isChecked);
    }
}
