package actions;

import alook.browser.files.DownloadPagesActivity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key code 66 is KeyEvent.KEYCODE_ENTER and action 0 is ACTION_DOWN. Returning false passes every
 * other key on to the view.
 */
public final class EnterKeyListener implements View.OnKeyListener {
    public final w9.a_2 addDownloadBlock;

    public final androidx.appcompat.app.b_2 dialog;

    public EnterKeyListener(w9.a_2 block, androidx.appcompat.app.b_2 bVar) {
        addDownloadBlock = block;
        dialog = bVar;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        w9.a_2 $addDownloadBlock = addDownloadBlock;
        androidx.appcompat.app.b_2 $dialog = dialog;
        int i2 = DownloadPagesActivity.DEFAULT_INDEX;
        x9.g_2.e($addDownloadBlock, "$addDownloadBlock");
        x9.g_2.e($dialog, "$dialog");
        // Enter key: consumed on both press and release, acted on at press
        if (i == 66) {
            if (keyEvent.getAction() == 0) {
                $addDownloadBlock.b();
                $dialog.dismiss();
            }
            return true;
        }
        return false;
    }
}
