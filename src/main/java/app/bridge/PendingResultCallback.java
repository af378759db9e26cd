/*
 * Receives the Boolean answer for one request of an XWalkContent: it removes requestId from the
 * content's permissionRequests and, unless the content is destroyed, passes result, requestId and
 * nativeContent to a native call.
 */
package app.bridge;

import J.N;

import android.webkit.ValueCallback;

import com.torbelix.xwalk.refactor.XWalkContent;

import contentnative.ContentNatives;

public final class PendingResultCallback implements ValueCallback {
    public final XWalkContent content;
    public final int requestId;

    public PendingResultCallback(XWalkContent content, int requestId) {
        this.content = content;
        this.requestId = requestId;
    }

    @Override
    public final void onReceiveValue(Object value) {
        XWalkContent content = this.content;
        int requestId = this.requestId;
        Boolean result = (Boolean) value;
        // Removal happens before the destroyed check, so the finished request is dropped either
        // way.
        content.permissionRequests.remove(Integer.valueOf(requestId));
        if (!content.isDestroyed()) {
            // Native setup is ensured before the native call.
            ContentNatives.ensureInitialized();
            long nativeContent = content.nativeContent;
            N._V_ZIJ(0, result, requestId, nativeContent);
        }
    }
}
