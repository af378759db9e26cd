// Stand-in for the zbar camera scanner's entry point (cn.bertsir.zbar, not served): there is no
// camera here, so a scan that may use the camera ends with nothing read.
package cn.bertsir.zbar;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class QrManager {
    private static QrManager instance;

    public interface OnScanResultCallback {
        void onScanSuccess(String result);
    }

    public static synchronized QrManager getInstance() {
        if (instance == null) instance = new QrManager();
        return instance;
    }

    // Without the camera permission the denied task runs; with it, the scan reads no code.
    public void startScan(Activity activity, Runnable permissionDenied, OnScanResultCallback callback) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionDenied.run();
            return;
        }
        callback.onScanSuccess(null);
    }
}
