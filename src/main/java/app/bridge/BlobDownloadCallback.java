/*
 * Delivers an XWalkBlobDownload result to a ValueCallback, and closes the download whenever nobody
 * takes it: when no callback is set, or when the callback throws.
 */
package app.bridge;

import android.webkit.ValueCallback;

import com.torbelix.xwalk.refactor.XWalkBlobDownload;

import alook.browser.BlobDownloadValueCallback;

import org.chromium.base.Callback;

public final class BlobDownloadCallback implements Callback {
    public final ValueCallback callback;

    public BlobDownloadCallback(BlobDownloadValueCallback blobDownloadValueCallback) {
        this.callback = blobDownloadValueCallback;
    }

    @Override
    public final void onResult(Object result) {
        ValueCallback valueCallback = this.callback;
        XWalkBlobDownload xWalkBlobDownload = (XWalkBlobDownload) result;
        // With no receiver the download is closed at once; a null result is simply ignored.
        if (valueCallback == null) {
            if (xWalkBlobDownload != null) {
                xWalkBlobDownload.close();
                return;
            }
            return;
        }
        // On a normal return the callback keeps the download and closing it is its job; on a
        // RuntimeException or Error it is closed here and the same throwable is rethrown.
        try {
            valueCallback.onReceiveValue(xWalkBlobDownload);
        } catch (RuntimeException | Error error) {
            if (xWalkBlobDownload != null) {
                xWalkBlobDownload.close();
            }
            throw error;
        }
    }
}
