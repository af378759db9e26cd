/*
 * Disposes the stored blob file request when its dialog is cancelled, for example by the back
 * button or a tap outside, so the request ends with the dialog.
 */
package alook.browser;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class CancelRequestListener implements DialogInterface.OnCancelListener {
    public final BlobFileRequest request;
    public CancelRequestListener(BlobFileRequest blobFileRequest) {
        this.request = blobFileRequest;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        BlobFileRequest blobFileRequest = this.request;
        // A request that was never supplied throws here, before dispose is reached.
        Intrinsics.checkNotNullParameter(blobFileRequest, "$request");
        blobFileRequest.dispose();
    }
}
