/*
 * Applies a choice from the run-at dialog: it stores the run-at value in the shared holder, shows
 * the chosen label on the row, and closes the dialog.
 */
package app.userscript;

import android.content.DialogInterface;

import app.settings.RunAtRow;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class RunAtOptionListener implements DialogInterface.OnClickListener {

    public final Ref.ObjectRef runAt;
    public final RunAtRow target;
    public final String[] options;

    public RunAtOptionListener(Ref.ObjectRef runAt, RunAtRow target, String[] options) {
        this.runAt = runAt;
        this.target = target;
        this.options = options;
    }

    @Override // DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Ref.ObjectRef runAt = this.runAt;
        RunAtRow target = this.target;
        String[] options = this.options;
        Intrinsics.checkNotNullParameter(runAt, "$runAt");
        Intrinsics.checkNotNullParameter(target, "$this_apply");
        Intrinsics.checkNotNullParameter(options, "$options");

        // Index 0 means document-end and any other index document-start, e.g. which = 1 stores
        // document-start and shows options[1]; this matches the option order built by
        // RunAtPickerListener.
        runAt.element = which == 0 ? "document-end" : "document-start";
        target.valueView.setText(options[which]);
        dialog.dismiss();
    }
}
