/*
 * Maps a dialog list click to an action: the clicked position indexes keys, that key looks up a
 * Function0 in the map, and the function runs if one is found.
 */
package alook.browser;

import android.content.DialogInterface;

import java.util.LinkedHashMap;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionMenuClickListener implements DialogInterface.OnClickListener {
    public final LinkedHashMap actions;
    public final String[] keys;

    public ActionMenuClickListener(LinkedHashMap actions, String[] keys) {
        this.actions = actions;
        this.keys = keys;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        LinkedHashMap actions = this.actions;
        String[] keys = this.keys;
        Intrinsics.checkNotNullParameter(actions, "$actions");
        Intrinsics.checkNotNullParameter(keys, "$keys");
        // keys must follow the dialog item order. A position beyond the array throws, and a key
        // that is missing or mapped to null does nothing.
        Function0 action = (Function0) actions.get(keys[i]);
        if (action != null) {
            action.invoke();
        }
    }
}
