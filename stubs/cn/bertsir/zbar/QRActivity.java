// Stand-in for the zbar scanner's screen (cn.bertsir.zbar, not served), kept small: no camera
// preview here, only its "pick from album" part: it asks for an image at once, decodes the picked
// image with ZXing (QRUtils) and hands the text, or null when cancelled or nothing is read, to
// the scan's callback.
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import cn.bertsir.zbar.utils.GetPathFromUri;
import cn.bertsir.zbar.utils.QRUtils;

public class QRActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) return;
        String path = resultCode == RESULT_OK && data != null && data.getData() != null ? GetPathFromUri.getPath(this, data.getData()) : null;
        String text = path == null ? null : QRUtils.getInstance().decodeQRcode(path);
        QrManager.OnScanResultCallback callback = QrManager.getInstance().getResultCallback();
        if (callback != null) callback.onScanSuccess(text);
        finish();
    }
}
