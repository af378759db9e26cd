package actions;

import alook.browser.files.DownloadPagesActivity;

import android.content.DialogInterface;

/**
 * Accepts any button click without acting on the dialog or changing state.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = DownloadPagesActivity.DEFAULT_INDEX;
    }
}
