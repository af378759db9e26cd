/*
 * Disposes the held BlobFileRequest when the dialog it is attached to is cancelled, such as by a
 * back press or an outside tap; a dismissal through a button does not call onCancel.
 */
package alook.browser;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;

public final class BlobRequestCancelListener implements DialogInterface.OnCancelListener {
    public final BlobFileRequest request;

    @Override
    public final void onCancel(DialogInterface di) {
        BlobFileRequest request = this.request;
        Intrinsics.checkNotNullParameter(request, "$request");
        request.dispose();
    }

    public BlobRequestCancelListener(BlobFileRequest request) {
        this.request = request;
    }
}
