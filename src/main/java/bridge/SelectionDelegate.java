package bridge;

import com.torbelix.xwalk.refactor.XWalkContentsClientBridge;

import org.chromium.content_public.browser.WebContents;

/** Hands the text selection menu of a web contents to the view's UI client. */
public final class SelectionDelegate {
    public final WebContents webContents;
    public final XWalkContentsClientBridge clientBridge;

    public SelectionDelegate(WebContents webContents, XWalkContentsClientBridge clientBridge) {
        this.webContents = webContents;
        this.clientBridge = clientBridge;
    }
}
