package alook.browser;

import android.webkit.ValueCallback;

import com.torbelix.xwalk.refactor.XWalkBlobDownload;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.p_2;
import app.guard.g_2;
import app.guard.j_2;

/**
 * Receives the blob download result for a request held only weakly.
 */
public final class BlobDownloadValueCallback implements ValueCallback {
    public final j_2 pending;
    
    public final WeakReference reference;
    
    public final p_2 callback;

    public BlobDownloadValueCallback(j_2 pending, WeakReference reference, p_2 callback) {
        this.pending = pending;
        this.reference = reference;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        j_2 pending = this.pending;
        WeakReference reference = this.reference;
        p_2 callback = this.callback;
        XWalkBlobDownload download = (XWalkBlobDownload) value;
        g_2.e(pending, "$pending");
        g_2.e(reference, "$reference");
        g_2.e(callback, "$callback");
        // pending is cleared first, whatever the outcome.
        pending.a = false;
        BlobFileRequest request = (BlobResultRequest) reference.get();
        if (request != null && request.isAlive()) {
            // contentRef is cleared and requestId reset to 0 before the callback, so the callback
            // sees a request with neither set.
            request.contentRef = null;
            request.requestId = 0L;
            callback.e(request, download);
        } else {
            // Request is gone or no longer alive: release both ends
            if (request != null) {
                request.dispose();
            }

            // Nothing else receives the download in this branch, so it is closed here. It may be
            // null.
            if (download != null) {
                download.close();
            }

        }
    }
}
