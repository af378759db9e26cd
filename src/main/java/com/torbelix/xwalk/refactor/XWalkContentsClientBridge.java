package com.torbelix.xwalk.refactor;

import android.os.Handler;
import android.os.Looper;

import app.bridge.ContentsClientDefaults;
import app.bridge.ControlsCallbacks;
import app.bridge.DownloadCallback;
import app.bridge.ScriptItem;
import app.bridge.ScrollCallback;

import bridge.ContentsBinding;
import bridge.PermissionPrompter;

import org.chromium.content_public.browser.NavigationHandle;

/**
 * Passes what the engine reports about a web view's contents to the view's clients: the UI
 * client (page start, navigation, title, load stop) and the resource client (progress, load
 * errors, and whether a navigation goes on).
 */
public class XWalkContentsClientBridge extends ScriptItem {
    /** Answers a yes/no request of the engine, such as proceeding past a certificate error. */
    public interface ResultCallback {
        void onReceiveValue(Boolean allow);
    }

    public XWalkWebView mXwContents;
    public e_2 uiClient;
    public UiClient windowClient;
    public ContentsClientDefaults resourceClient;
    public DownloadCallback downloadClient;
    public Object navigationClient;
    public Object renderClient;
    public ScrollCallback findListener;
    public PermissionPrompter permissionPrompter;
    public Object nativeDelegate = new Object();
    public ContentsBinding.Observer contentsObserver;
    public CallbackRegistry callbackRegistry = new CallbackRegistry();
    public Handler handler = new Handler(Looper.getMainLooper());
    public ControlsCallbacks controlsCallbacks;
    public boolean fullscreen;
    public String pageUrl;
    public e_2.c_2 loadStatus = e_2.c_2.FINISHED;
    public String title;

    public XWalkContentsClientBridge(XWalkWebView view) {
        this.mXwContents = view;
    }

    private f_2 view() {
        return (f_2) mXwContents;
    }

    public void onNavigationStarted(NavigationHandle navigation) {
        if (uiClient == null) {
            return;
        }
        uiClient.m(navigation.url, navigation.isInMainFrame, navigation.isSameDocument);
        if (navigation.isInMainFrame && !navigation.isSameDocument) {
            // Until the load finishes or fails, a stop counts as cancelled.
            loadStatus = e_2.c_2.CANCELLED;
            pageUrl = navigation.url;
            uiClient.d(view(), navigation.url);
            uiClient.n(view());
        }
    }

    public void onNavigationFinished(NavigationHandle navigation) {
        if (uiClient == null) {
            return;
        }
        uiClient.l(navigation.pageTransition, navigation.url, navigation.isInMainFrame, navigation.isSameDocument,
                navigation.hasCommitted, navigation.isErrorPage, navigation.httpStatusCode, title);
        if (navigation.hasCommitted && navigation.isInMainFrame) {
            uiClient.q(navigation.url);
            uiClient.e(view(), navigation.url.startsWith("https:"));
        }
    }

    /** Tells the UI client of a new title; an unchanged or empty one only when forced. */
    @Override
    public void onTitleChanged(String title, boolean force) {
        if (title == null || (!force && (title.isEmpty() || title.equals(this.title)))) {
            return;
        }
        this.title = title;
        if (uiClient != null) {
            uiClient.f(view(), title);
        }
    }

    public void d(String title, boolean force) {
        onTitleChanged(title, force);
    }

    /**
     * The engine asks before it goes on with a navigation a page starts or a redirect: true when the
     * resource client takes it over (another app, a user script, a blocked site), and the engine
     * then ends the navigation. A malformed intent: address is not taken.
     */
    public boolean shouldOverrideUrlLoading(String url, boolean hasUserGesture, boolean isRedirect, boolean isMainFrame, int pageTransition) {
        try {
            return resourceClient != null && resourceClient.shouldOverrideUrl(view(), url, hasUserGesture, isRedirect, isMainFrame, pageTransition);
        } catch (java.net.URISyntaxException e) {
            return false;
        }
    }

    public void onProgressChanged(int progress) {
        if (resourceClient != null) {
            resourceClient.onPageProgress(view(), progress);
        }
    }

    @Override
    public void onPageFinished(String url) {
        loadStatus = e_2.c_2.FINISHED;
    }

    public void onReceivedError(int errorCode, String description, String failingUrl) {
        loadStatus = e_2.c_2.FAILED;
        if (resourceClient != null) {
            resourceClient.onLoadError(errorCode, description, failingUrl);
        }
    }

    /** The server asks for a login (HTTP authentication): the resource client asks the user. */
    public void onReceivedHttpAuthRequest(XWalkHttpAuthHandler handler, String host, String realm) {
        if (resourceClient != null) {
            resourceClient.onHttpAuthRequest(view(), handler, host, realm);
        }
    }

    public void onLoadStopped(String url) {
        if (uiClient != null) {
            uiClient.o(view(), url, loadStatus);
        }
    }

    /** The engine found that a load is a download: referrer is the page that started it. */
    public void onDownloadStart(String url, String referrer, String userAgent, String contentDisposition,
                                String mimeType, long contentLength) {
        if (downloadClient != null) {
            downloadClient.onDownloadStart(url, referrer, userAgent, contentDisposition, null, mimeType,
                    contentLength, null, null, null, null);
        }
    }

    /** The engine copied a blob: URL the page downloads into a file; the download client owns it. */
    public void onBlobDownload(XWalkBlobDownload download) {
        if (downloadClient != null) {
            downloadClient.onBlobDownload(download);
        } else {
            download.close();
        }
    }
}
