package app.bridge;

import com.torbelix.xwalk.refactor.XWalkContentsClientBridge;
import com.torbelix.xwalk.refactor.XWalkHttpAuthHandler;
import com.torbelix.xwalk.refactor.XWalkWebView;

import java.net.URISyntaxException;

/**
 * Default client behaviour: the hooks do nothing, URLs aren't overridden, and denyRequest answers
 * at once.
 */
public class ContentsClientDefaults {
    public void onPageProgress(XWalkWebView xWalkWebView, int progress) {
    }

    public boolean shouldOverrideUrl(XWalkWebView xWalkWebView, String url, boolean hasUserGesture, boolean isRedirect, boolean isMainFrame, int transitionType) throws URISyntaxException {
        return false;
    }

    public void onHttpAuthRequest(XWalkWebView xWalkWebView, XWalkHttpAuthHandler xWalkHttpAuthHandler, String host, String realm) {
    }

    /**
     * Answers FALSE immediately, so the request is denied rather than left without an answer.
     */
    public void denyRequest(XWalkContentsClientBridge.ResultCallback callback, SslErrorInfo sslErrorInfo) {
        callback.onReceiveValue(Boolean.FALSE);
    }

    public void onLoadError(int errorCode, String description, String failingUrl) {
    }
}
