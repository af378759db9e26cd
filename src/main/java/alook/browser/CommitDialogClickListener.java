/*
 * Dialog button listener that ignores the dialog and the button and only runs the stored commit
 * callback. A null callback makes checkNotNullParameter throw before anything is invoked.
 */
package alook.browser;

import android.content.DialogInterface;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CommitDialogClickListener implements DialogInterface.OnClickListener {
    public final Function0 commitCallback;

    public CommitDialogClickListener(Function0 commitCallback) {
        this.commitCallback = commitCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(commitCallback, "$commitCallback");
        commitCallback.invoke();
    }
}
