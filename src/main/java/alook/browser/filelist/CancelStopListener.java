/*
 * Dialog cancel listener that marks a shared Ref.BooleanRef as stopped, so any code holding the
 * same ref can see the cancel.
 */
package alook.browser.filelist;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class CancelStopListener implements DialogInterface.OnCancelListener {

    public final Ref.BooleanRef stopFlag;

    public CancelStopListener(Ref.BooleanRef stopFlag) {
        this.stopFlag = stopFlag;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Set stop flag to true when user cancels
        Ref.BooleanRef stop = this.stopFlag;
        Intrinsics.checkNotNullParameter(stop, "$stop");
        // The flag is only ever set to true here and never reset, so a ref stays stopped after the
        // first cancel.
        stop.element = true;
    }
}
