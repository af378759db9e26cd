package app.bridge;

import com.torbelix.xwalk.refactor.XWalkContentsClientBridge;
import com.torbelix.xwalk.refactor.XWalkWebView;

/**
 * Answers a page's request for a new window: the UI client hands over the view the new window
 * loads in, or null to refuse.
 */
public final class CreateWindowCallback {
    public final XWalkContentsClientBridge clientBridge;
    public XWalkWebView newView;
    public boolean answered;

    public CreateWindowCallback(XWalkContentsClientBridge clientBridge) {
        this.clientBridge = clientBridge;
    }

    public void onReceiveValue(XWalkWebView view) {
        if (answered) {
            return;
        }
        answered = true;
        newView = view;
    }
}
