package alook.browser.filelist;

import android.content.DialogInterface;

public final class CancelStopListener implements DialogInterface.OnCancelListener {

    public final x9.j_2 stopFlag;

    public CancelStopListener(x9.j_2 stopFlag) {
        this.stopFlag = stopFlag;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Set stop flag to true when user cancels
        x9.j_2 stop = this.stopFlag;
        int dummyZero = FileListFragment.DUMMY_ZERO;
        x9.g_2.e(stop, "$stop");
        // Only the shared flag is set; work holding the same flag sees the change.
        stop.a = true;
    }
}
