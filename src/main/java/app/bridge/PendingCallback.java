/*
 * Records one chooser request: request code, URL, mode and owning bridge. CallbackRunner sets the
 * done flag so the request completes at most once.
 */
package app.bridge;

import com.torbelix.xwalk.refactor.XWalkContentsClientBridge;

public final class PendingCallback {
    public int requestCode;
    public String url;
    public int mode;
    public XWalkContentsClientBridge bridge;
    public boolean done;

    public PendingCallback(XWalkContentsClientBridge b, int reqCode, String fileUrl, int mode) {
        requestCode = reqCode;
        url = fileUrl;
        this.mode = mode;
        bridge = b;
    }
}
