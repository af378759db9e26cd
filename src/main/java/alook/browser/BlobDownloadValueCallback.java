/*
 * Receives the result of a blob download and passes it, with the request that started it, to a
 * callback, but only while that request is still alive. The request is held through a weak
 * reference, and a shared boolean flag is cleared as soon as any result arrives. When the request
 * is gone or no longer alive, the request and the download are released here instead.
 */
package alook.browser;

import android.webkit.ValueCallback;

import com.torbelix.xwalk.refactor.XWalkBlobDownload;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class BlobDownloadValueCallback implements ValueCallback {
    public final Ref.BooleanRef pending;
    
    public final WeakReference reference;
    
    public final Function2 callback;

    public BlobDownloadValueCallback(Ref.BooleanRef pending, WeakReference reference, Function2 callback) {
        this.pending = pending;
        this.reference = reference;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Ref.BooleanRef pending = this.pending;
        WeakReference reference = this.reference;
        Function2 callback = this.callback;
        XWalkBlobDownload download = (XWalkBlobDownload) value;
        Intrinsics.checkNotNullParameter(pending, "$pending");
        Intrinsics.checkNotNullParameter(reference, "$reference");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        // Cleared before the request is checked, so code sharing this flag sees the result as
        // arrived even when the request has been dropped.
        pending.element = false;
        BlobFileRequest request = (BlobResultRequest) reference.get();
        if (request != null && request.isAlive()) {
            request.contentRef = null;
            request.requestId = 0L;
            callback.invoke(request, download);
        } else {
            // Request is gone or no longer alive: release both ends
            if (request != null) {
                request.dispose();
            }

            if (download != null) {
                download.close();
            }

        }
    }
}
