/*
 * Dialog click handler that always reports no value: whichever button or item is clicked, callback
 * receives null and the index is ignored.
 */
package alook.browser;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class NullResultDialogListener implements DialogInterface.OnClickListener {

    public NullResultDialogListener(Function1<? super String, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Function1<? super String, Unit> callback = this.callback;
        Intrinsics.checkNotNullParameter(callback, "$callback");
        // The callback must accept a null String, since null is the only value this ever passes.
        callback.invoke(null);
    }

    public final Function1<? super String, Unit> callback;

}
