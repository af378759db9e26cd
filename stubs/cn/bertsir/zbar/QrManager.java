// Stand-in for the zbar camera scanner's entry point (cn.bertsir.zbar, not served): there is no
// camera here, so a scan that may use the camera opens the scanner's screen (QRActivity), which
// reads a code only from a picked image.
package cn.bertsir.zbar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class QrManager {
    private static QrManager instance;
    private OnScanResultCallback resultCallback;

    public interface OnScanResultCallback {
        void onScanSuccess(String result);
    }

    public static synchronized QrManager getInstance() {
        if (instance == null) instance = new QrManager();
        return instance;
    }

    public OnScanResultCallback getResultCallback() {
        return resultCallback;
    }

    // Without the camera permission the denied task runs; with it, the scanner's screen opens and
    // hands what it reads to the callback.
    public void startScan(Activity activity, Runnable permissionDenied, OnScanResultCallback callback) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionDenied.run();
            return;
        }
        resultCallback = callback;
        activity.startActivity(new Intent(activity, QRActivity.class));
    }
}
