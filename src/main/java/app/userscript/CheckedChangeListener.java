package app.userscript;

import android.widget.CompoundButton;

import app.settings.SettingsItem;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsItem item;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SettingsItem item = this.item;
        x9.g_2.e(item, "$item");
        Boolean value = z;
        x9.g_2.e(value, "<set-?>");
        // The item's state is updated before onChange runs, so the handler reads the new value.
        item.checked = value;
        w9.l_2<Object, n9.g_2> onChange = item.onChange;
        x9.g_2.b(onChange);
        onChange.a(z);
    }

    public CheckedChangeListener(SettingsItem item) {
        this.item = item;
    }
}
