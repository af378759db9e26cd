/*
 * Receives a QR scan result for BrowserActivity: null or empty text shows a no-results message,
 * and any other text opens the text action dialog.
 */
package alook.browser;

import cn.bertsir.zbar.QrManager;

import kotlin.jvm.internal.Intrinsics;

public final class QrScanCallback implements QrManager.OnScanResultCallback {

    public QrScanCallback(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScanSuccess(String it) {
        BrowserActivity activity2 = this.activity;
        Intrinsics.checkNotNullParameter(activity2, "this$0");

        if (it != null && it.length() != 0) {

        } else {
            ViewUtils.showLoadingMessage(activity2, R.string.no_results);
            return;
        }

        String it2 = it;
        // The second argument is true here, while the QR path in FileSaveTask passes false for the
        // same dialog.
        activity2.showTextActionDialog(it2, true);
    }

    public final BrowserActivity activity;
}
