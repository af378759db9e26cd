/*
 * Dialog button handler that runs its stored Function0 callback on any press; the button index i
 * is ignored, so whichever button it is attached to triggers the same action.
 */
package actions;

import android.content.DialogInterface;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AddDownloadClickListener implements DialogInterface.OnClickListener {

    public final Function0 addDownloadBlock;

    public AddDownloadClickListener(Function0 action) {
        addDownloadBlock = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Function0 $addDownloadBlock = addDownloadBlock;
        Intrinsics.checkNotNullParameter($addDownloadBlock, "$addDownloadBlock");
        $addDownloadBlock.invoke();
    }
}
