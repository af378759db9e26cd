/*
 * Mirrors a compound button's checked state into a settings item: each toggle stores the new
 * boolean as the item's value and then calls the item's change callback with that same boolean.
 */
package app.userscript;

import android.widget.CompoundButton;

import app.settings.SettingsItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsItem item;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SettingsItem item = this.item;
        Intrinsics.checkNotNullParameter(item, "$item");
        Boolean value = z;
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        item.value = value;
        Function1<Object, Unit> onChange = item.getOnValueChange();
        // The item must already have a change callback when the button fires, because checkNotNull
        // throws on a null one before invoke is reached.
        Intrinsics.checkNotNull(onChange);
        onChange.invoke(z);
    }

    public CheckedChangeListener(SettingsItem item) {
        this.item = item;
    }
}
