package app.translate;

import android.content.DialogInterface;

public final class OwnerDismissListener implements DialogInterface.OnDismissListener {
    public final TranslateDialog owner;

    public OwnerDismissListener(TranslateDialog translateDialog) {
        this.owner = translateDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Cancels any running translation job and clears the dialog reference. A result that
        // arrives later then fails the dialog check in TranslationResultTask and is dropped.
        TranslateDialog owner = this.owner;
        x9.g_2.e(owner, "this$0");
        va.d_2 pendingJob = owner.pendingJob;
        if (pendingJob != null) {
            ((va.x_2) pendingJob).a();
        }
        owner.pendingJob = null;
        owner.dialog = null;
    }
}
