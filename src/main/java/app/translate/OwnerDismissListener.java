/*
 * When a TranslateDialog's dialog is dismissed, cancels any in-flight OkHttp call and clears the
 * owner's references to the call and the dialog.
 */
package app.translate;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;

public final class OwnerDismissListener implements DialogInterface.OnDismissListener {
    public final TranslateDialog owner;

    public OwnerDismissListener(TranslateDialog translateDialog) {
        this.owner = translateDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        TranslateDialog owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Call pendingJob = owner.pendingJob;
        if (pendingJob != null) {
            pendingJob.cancel();
        }
        owner.pendingJob = null;
        // With dialog cleared, a late TranslationResultTask finds translateDialog.dialog no longer
        // equal to its own dialog and does nothing.
        owner.dialog = null;
    }
}
