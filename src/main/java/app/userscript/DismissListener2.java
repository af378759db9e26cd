/*
 * When the dialog this is attached to is dismissed, calls reset on the owning user script menu, so
 * reset runs on every dismissal however the dialog was closed.
 */
package app.userscript;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

public final class DismissListener2 implements DialogInterface.OnDismissListener {

    public final UserScriptMenu owner;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        UserScriptMenu owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.reset();
    }

    public DismissListener2(UserScriptMenu owner) {
        this.owner = owner;
    }

}
