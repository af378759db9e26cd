/*
 * Handles load-event messages on the main thread for a client bridge. The handler accepts what
 * codes 5, 6, 7 and 9 and throws for any other code. Code 9 records the finished page URL and
 * FINISHED status, reports progress 100 and calls onPageFinished. Code 5 receives a PendingMessage
 * and turns the status to FAILED when the error concerns that recorded URL, then reports it to the
 * ResourceClient. Code 7 only calls onPageFinished.
 */
package app.bridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbelix.xwalk.refactor.UiClient;
import com.torbelix.xwalk.refactor.XWalkContentsClientBridge;

import app.download.StringUtils;

/**
 * Dispatches client callback messages on the UI thread.
 */
public final class CallbackMessenger {
    public final ScriptItem bridge;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread posted the
     * message.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 5: {
                    PendingMessage message = (PendingMessage) msg.obj;
                    XWalkContentsClientBridge clientBridge = (XWalkContentsClientBridge) bridge;
                    String pageUrl = clientBridge.pageUrl;
                    // The status becomes FAILED only when the failing URL equals the page URL last
                    // recorded by code 9. A subresource failing at another URL leaves the status
                    // alone but is still reported to the resourceClient.
                    if (pageUrl != null && pageUrl.equals(message.failingUrl)) {
                        clientBridge.loadStatus = UiClient.LoadStatus.FAILED;
                    }
                    ResourceClient client = clientBridge.resourceClient;
                    if (client != null) {
                        client.onReceivedLoadError(message.errorCode, message.description, message.failingUrl);
                    }
                    break;
                }
                case 6: {
                    final String url = (String) msg.obj;
                    ResourceClient client = ((XWalkContentsClientBridge) bridge).resourceClient;
                    break;
                }
                case 7: {
                    final String url = (String) msg.obj;
                    bridge.onPageFinished(url);
                    break;
                }
                case 9: {
                    final String url = (String) msg.obj;
                    XWalkContentsClientBridge clientBridge = (XWalkContentsClientBridge) bridge;
                    UiClient uiClient = clientBridge.uiClient;
                    if (uiClient != null) {
                        // pageUrl and FINISHED are recorded only when a uiClient exists. The
                        // progress report and onPageFinished still run without one.
                        clientBridge.pageUrl = url;
                        clientBridge.loadStatus = UiClient.LoadStatus.FINISHED;
                        uiClient.onPageLoadStopped(clientBridge.mXwContents);
                    }
                    ResourceClient client = clientBridge.resourceClient;
                    if (client != null) {
                        client.onProgressChanged(clientBridge.mXwContents, 100);
                    }
                    bridge.onPageFinished(url);
                    break;
                }
                default:
                    // An unknown what code is treated as a programming error and throws rather
                    // than being ignored.
                    throw new IllegalStateException(StringUtils.concat(
                            "XWalkContentsClientCallbackHelper: unhandled message ", msg.what));
            }
        }
    };

    /**
     * A load error as case 5 receives it: the status turns FAILED when failingUrl is the page's URL.
     */
    public static final class PendingMessage {
        public int errorCode;
        public String description;
        public String failingUrl;
    }

    public CallbackMessenger(ScriptItem bridge) {
        this.bridge = bridge;
    }
}
