/*
 * Base class of default client hooks: the progress, auth and load-error callbacks do nothing, URL
 * loads are never overridden, and SSL error requests are refused. Subclasses override only what
 * they need.
 */
package app.bridge;

import com.torbelix.xwalk.refactor.XWalkContentsClientBridge;
import com.torbelix.xwalk.refactor.XWalkHttpAuthHandler;
import com.torbelix.xwalk.refactor.f_2;

import java.net.URISyntaxException;

public class ContentsClientDefaults {
    public void onPageProgress(f_2 xWalkWebView, int progress) {
    }

    public boolean shouldOverrideUrl(f_2 xWalkWebView, String url, boolean hasUserGesture, boolean isRedirect, boolean isMainFrame, int transitionType) throws URISyntaxException {
        return false;
    }

    public void onHttpAuthRequest(f_2 xWalkWebView, XWalkHttpAuthHandler xWalkHttpAuthHandler, String host, String realm) {
    }

    public void denyRequest(XWalkContentsClientBridge.ResultCallback callback, SslErrorInfo sslErrorInfo) {
        // Completes the callback with false synchronously, before this method returns.
        callback.onReceiveValue(Boolean.FALSE);
    }

    public void onLoadError(int errorCode, String description, String failingUrl) {
    }
}
