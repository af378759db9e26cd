package alook.browser.filelist;

import android.content.DialogInterface;

public final class StopOnCancelListener implements DialogInterface.OnCancelListener {

    public final x9.j_2 stopFlag;

    public StopOnCancelListener(x9.j_2 stop) {
        this.stopFlag = stop;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Set stop flag to true when user cancels
        x9.j_2 stop = this.stopFlag;
        int dummyZero = FileListFragment.DUMMY_ZERO;
        x9.g_2.e(stop, "$stop");
        // Only the shared flag is set; nothing is interrupted here.
        stop.a = true;
    }
}
