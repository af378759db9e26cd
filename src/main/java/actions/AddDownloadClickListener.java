package actions;

import alook.browser.files.DownloadPagesActivity;
import alook.browser.files.DownloadPagesActivity.ConfirmDownloadAction;

import android.content.DialogInterface;

/**
 * Runs the add-download block for any button index i the dialog passes in.
 */
public final class AddDownloadClickListener implements DialogInterface.OnClickListener {

    public final w9.a_2 addDownloadBlock;

    public AddDownloadClickListener(ConfirmDownloadAction action) {
        addDownloadBlock = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        w9.a_2 $addDownloadBlock = addDownloadBlock;
        int i2 = DownloadPagesActivity.DEFAULT_INDEX;
        x9.g_2.e($addDownloadBlock, "$addDownloadBlock");
        $addDownloadBlock.b();
    }
}
