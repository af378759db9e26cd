/*
 * Handles a dialog being cancelled by releasing what the dialog was waiting on, chosen by the type
 * code.
 */
package alook.browser;

import android.content.DialogInterface;

import app.notifications.WebsitePermissionManager;
import kotlin.jvm.internal.Intrinsics;

public final class BrowserCancelListener implements DialogInterface.OnCancelListener {
    public final int type;
    public final Object owner;

    public BrowserCancelListener(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (type) {
            case 0: {
                // Type 0: the blob file request is disposed so it doesn't outlive its dialog.
                final BlobFileRequest request = (BlobFileRequest) owner;
                Intrinsics.checkNotNullParameter(request, "$request");
                request.dispose();
                break;
            }
            default: {
                // Any other type: the permission request is finished with false.
                final WebsitePermissionManager manager = (WebsitePermissionManager) owner;
                Intrinsics.checkNotNullParameter(manager, "this$0");
                manager.finishRequest(false);
                break;
            }
        }
    }
}
