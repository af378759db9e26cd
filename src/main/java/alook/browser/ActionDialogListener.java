/*
 * Runs one action per dialog item click: the clicked position indexes keys, and the key found
 * there looks up the Function0 to run in actions.
 */
package alook.browser;

import android.content.DialogInterface;

import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionDialogListener implements DialogInterface.OnClickListener {

    public ActionDialogListener(LinkedHashMap<String, Function0<Unit>> actions, String[] keys) {
        this.actions = actions;
        this.keys = keys;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        LinkedHashMap<String, Function0<Unit>> actions = this.actions;
        String[] keys = this.keys;
        Intrinsics.checkNotNullParameter(actions, "$actions");
        Intrinsics.checkNotNullParameter(keys, "$keys");
        // Position i must lie within keys, so keys must list the items in the same order the
        // dialog shows them. A key with no entry in actions is skipped, and the click then has no
        // effect.
        Function0 function0 = (Function0) actions.get((Object) keys[i]);
        if (function0 != null) {
            function0.invoke();
        }
    }

    public final LinkedHashMap<String, Function0<Unit>> actions;

    public final String[] keys;

}
