package com.torbelix.xwalk.refactor;

import android.content.Context;
import android.graphics.Rect;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import app.bridge.ContentsClientDefaults;
import app.bridge.ControlsCallbacks;
import app.bridge.DownloadCallback;
import app.bridge.DownloadInfo;
import app.bridge.JsResultCallback;
import app.bridge.NavigationHistory;
import app.bridge.ScrollCallback;

/**
 * The web view: a view that shows one web contents of the engine through its XWalkContent, and
 * passes what happens in it to the clients set on it.
 */
public class XWalkWebView extends FrameLayout {
    public XWalkContent content;

    public XWalkWebView(Context context) {
        super(context);
        this.content = new XWalkContent(context, this);
    }

    public boolean isDestroyed() {
        return content == null || content.isDestroyed();
    }

    public void loadUrl(String url) {
        if (!isDestroyed()) {
            content.loadUrl(url, false);
        }
    }

    public String getUrl() {
        return isDestroyed() ? null : content.getUrl();
    }

    public String getTitle() {
        return isDestroyed() ? null : content.webContents.getTitle();
    }

    /** The URL of the last committed history entry. */
    public String getLastCommittedUrl() {
        NavigationHistory history = getNavigationHistory();
        if (history == null || history.history.currentIndex < 0) {
            return null;
        }
        return history.history.entries.get(history.history.currentIndex).getUrl();
    }

    public NavigationHistory getNavigationHistory() {
        return isDestroyed() ? null : content.getNavigationHistory();
    }

    public XWalkSettings getSettings() {
        return content == null ? null : content.settings;
    }

    public String getUserAgentString() {
        XWalkSettings settings = getSettings();
        return settings == null ? null : settings.getUserAgentLocked();
    }

    public void setUserAgentString(String userAgent) {
        XWalkSettings settings = getSettings();
        if (settings != null) {
            settings.setUserAgentString(userAgent);
        }
    }

    /** The page's theme color; the engine reports none (0). */
    public int getThemeColor() {
        return 0;
    }

    public void setUIClient(e_2 client) {
        if (content != null) {
            content.clientBridge.uiClient = client;
        }
    }

    public void setResourceClient(ContentsClientDefaults client) {
        if (content != null) {
            content.clientBridge.resourceClient = client;
        }
    }

    public void setDownloadListener(DownloadCallback listener) {
        if (content != null) {
            content.clientBridge.downloadClient = listener;
        }
    }

    public void setFindListener(ScrollCallback listener) {
        if (content != null) {
            content.clientBridge.findListener = listener;
        }
    }

    /** The page's permission requests (camera, location, notifications ...) go to [prompter]. */
    public void setPermissionPrompter(bridge.PermissionPrompter prompter) {
        if (content != null) {
            content.clientBridge.permissionPrompter = prompter;
        }
    }

    public void addJavascriptInterface(Object object, String name) {
        if (content != null) {
            content.addJavascriptInterface(object, name);
        }
    }

    /** Runs script in the page; the callback gets the result as JSON. */
    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        if (isDestroyed()) {
            return;
        }
        content.webContents.evaluateJavaScript(script, callback == null ? null : new JsResultCallback(callback));
    }

    /** Calls the page script's function name in the frame of token (a frame of the page), with the arguments as a JSON array. */
    public void callFrameFunction(String token, String name, String argsJson) {
        if (!isDestroyed()) {
            content.callFrameFunction(token, name, argsJson);
        }
    }

    /** The state of the page's frame of token as JSON (its origin, and whether it is still active); null when there is none. */
    public String getFrameState(String token) {
        return isDestroyed() ? null : content.getFrameState(token);
    }

    /** Finds text in the page; the engine tells the find listener how many matches there are. */
    public void findAllAsync(String text) {
        if (!isDestroyed()) {
            content.webContents.find(text, true, true);
        }
    }

    /** Selects the next (or the previous) match of the last find. */
    public void findNext(boolean forward) {
        if (!isDestroyed()) {
            content.webContents.find(null, forward, false);
        }
    }

    public void clearMatches() {
        if (!isDestroyed()) {
            content.webContents.stopFinding();
        }
    }

    public boolean canGoBack() {
        return !isDestroyed() && content.navigationController.b();
    }

    public boolean canGoForward() {
        return !isDestroyed() && content.navigationController.canGoForward();
    }

    public void goBack() {
        if (canGoBack()) {
            content.navigationController.goBack();
        }
    }

    public void goForward() {
        if (canGoForward()) {
            content.navigationController.goForward();
        }
    }

    public void reload() {
        if (!isDestroyed()) {
            content.navigationController.reload(true);
        }
    }

    public void stopLoading() {
        if (!isDestroyed()) {
            content.webContents.stop();
        }
    }

    /** Hides the page from the user and its scripts. */
    public void onHide() {
        if (!isDestroyed()) {
            content.hidden = true;
            content.updateVisibility();
        }
    }

    public void onShow() {
        if (!isDestroyed()) {
            content.hidden = false;
            content.updateVisibility();
        }
    }

    public void onDestroy() {
        if (!isDestroyed()) {
            content.destroy(true);
        }
    }

    public void onContentFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    }

    public void onContentScrollChanged(int x, int y, int oldX, int oldY) {
        onScrollChanged(x, y, oldX, oldY);
    }

    public void onContentOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /** The page overscrolled at an edge. */
    public void dispatchOverscroll(int deltaX, int deltaY, boolean clampedX, boolean clampedY) {
        onOverScrolled(getScrollX() + deltaX, getScrollY() + deltaY, clampedX, clampedY);
    }

    /** Whether the view shows a browser tab (rather than a page loaded off screen). */
    public boolean isBrowserTab;
    /** Downloads of a private tab are not listed with the others. */
    public boolean privateDownloads;
    public boolean audioMuted;

    public void setIsBrowserTab(boolean isBrowserTab) {
        this.isBrowserTab = isBrowserTab;
    }

    public void setPrivateDownloads(boolean privateDownloads) {
        this.privateDownloads = privateDownloads;
    }

    /** The colour shown where the page has not painted. */
    public void setFallbackBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setAudioMuted(boolean muted) {
        audioMuted = muted;
    }

    /** Told when the renderer stops or starts answering. */
    public void setXWalkClient(ControlsCallbacks callbacks) {
        if (content != null) {
            content.clientBridge.controlsCallbacks = callbacks;
        }
    }

    /** Handles new windows, fullscreen and file choosing for the UI client. */
    public void setXWalkWebChromeClient(UiClient client) {
        if (content != null) {
            content.clientBridge.windowClient = client;
        }
    }

    /** What the last touch hit: link (url), image (contentDisposition), link text (userAgent), frame (mimeType). */
    public DownloadInfo getHitTestResult() {
        DownloadInfo info = new DownloadInfo();
        if (content != null) {
            XWalkContent.HitTestData data = content.hitTestData;
            info.url = data.href;
            info.contentDisposition = data.src;
            info.userAgent = data.title;
            info.mimeType = data.extra;
        }
        return info;
    }
}
