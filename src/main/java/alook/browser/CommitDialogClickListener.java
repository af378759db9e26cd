package alook.browser;

import android.content.DialogInterface;

public final class CommitDialogClickListener implements DialogInterface.OnClickListener {
    public final w9.a_2 commitCallback;

    public CommitDialogClickListener(CommitCallback commitCallback) {
        this.commitCallback = commitCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int requestCode = BrowserActivity.ACTIVITY_REQUEST_CODE;
        x9.g_2.e(commitCallback, "$commitCallback");
        commitCallback.b();
    }
}
