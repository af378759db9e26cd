/*
 * Forwards a compound button's checked-state changes to the owning UserScriptMenu by invoking its
 * onEnabledChanged function with the new state.
 */
package app.userscript;

import android.widget.CompoundButton;
import kotlin.jvm.internal.Intrinsics;

public final class CheckedChangeListener2 implements CompoundButton.OnCheckedChangeListener {
    public final UserScriptMenu owner;

    public CheckedChangeListener2(UserScriptMenu userScriptMenu) {
        this.owner = userScriptMenu;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        UserScriptMenu userScriptMenu = this.owner;
        Intrinsics.checkNotNullParameter(userScriptMenu, "this$0");
        // The boolean is passed straight through, true when checked.
        userScriptMenu.onEnabledChanged.invoke(z);
    }
}
