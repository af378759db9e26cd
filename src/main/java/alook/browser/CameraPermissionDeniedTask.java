/*
 * Runnable that shows the camera-permission-denied dialog on the browser activity, with a
 * SettingsPromptAlert bound to the same activity as its action.
 */
package alook.browser;

import app.ui.DialogsKt;

public final class CameraPermissionDeniedTask implements Runnable {
    public final BrowserActivity activity;

    public CameraPermissionDeniedTask(BrowserActivity this$0) {
        this.activity = this$0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BrowserActivity this$0 = this.activity;
        // getClass() here only makes a null activity throw before the dialog call.
        this$0.getClass();
        DialogsKt.showDialog(this$0, R.string.qr_code_camera_permission_denied, null, new SettingsPromptAlert(this$0));
    }
}
