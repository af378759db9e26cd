/*
 * Opens a single-choice dialog for when a script runs, preselecting the stored run-at value; a
 * pick is handled by RunAtOptionListener, which writes into the same runAt holder this listener
 * was given.
 */
package app.userscript;

import alook.browser.DarkTheme;
import alook.browser.R;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.settings.RunAtRow;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class RunAtPickerListener implements View.OnClickListener {

    public final UserscriptInstallController owner;
    public final Ref.ObjectRef runAt;
    public final RunAtRow applyTarget;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        final UserscriptInstallController menu = this.owner;
        final Ref.ObjectRef runAt = this.runAt;
        final RunAtRow this_apply = this.applyTarget;
        Intrinsics.checkNotNullParameter(menu, "this$0");
        Intrinsics.checkNotNullParameter(runAt, "$runAt");
        Intrinsics.checkNotNullParameter(this_apply, "$this_apply");

        // Order matters: index 0 is shown as DOMContentLoaded and maps to document-end, index 1 is
        // the localized very-beginning text and maps to document-start.
        final String[] options = {"DOMContentLoaded", menu.activity.getString(R.string.very_beginning)};
        AlertDialog.Builder builder = DarkTheme.createAlertBuilder(menu.activity, true);
        builder.setTitle(R.string.run_at);
        CharSequence[] charSequenceArr = options;
        // Only an exact document-end selects index 0; document-start, null or any other value
        // selects index 1.
        int checked = !Intrinsics.areEqual(runAt.element, "document-end") ? 1 : 0;
        RunAtOptionListener optionListener = new RunAtOptionListener(runAt, this_apply, options);
        builder.setSingleChoiceItems(charSequenceArr, checked, optionListener);
        // Cancel has no listener, so it just closes the dialog and leaves runAt unchanged.
        builder.setNegativeButton(R.string.cancel, null);
        // The shown dialog is kept on the controller as its alert dialog.
        menu.alertDialog = builder.show();
    }

    public RunAtPickerListener(UserscriptInstallController owner, Ref.ObjectRef runAt, RunAtRow applyTarget) {
        this.owner = owner;
        this.runAt = runAt;
        this.applyTarget = applyTarget;
    }
}
