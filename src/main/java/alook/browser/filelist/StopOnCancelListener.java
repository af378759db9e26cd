/*
 * Dialog cancel listener that sets a shared Ref.BooleanRef to true, so any code holding the same
 * ref can see the cancel.
 */
package alook.browser.filelist;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class StopOnCancelListener implements DialogInterface.OnCancelListener {

    public final Ref.BooleanRef stopFlag;

    public StopOnCancelListener(Ref.BooleanRef stop) {
        this.stopFlag = stop;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Set stop flag to true when user cancels
        Ref.BooleanRef stop = this.stopFlag;
        Intrinsics.checkNotNullParameter(stop, "$stop");
        // Only ever sets the flag to true and never clears it, so a ref stays stopped after the
        // first cancel.
        stop.element = true;
    }
}
