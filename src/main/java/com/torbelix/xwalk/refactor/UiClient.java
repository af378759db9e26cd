package com.torbelix.xwalk.refactor;

import app.bridge.CreateWindowCallback;

/**
 * The window-level part of the UI client: new windows, closing, fullscreen and file choosing.
 * The page-level hooks are in e_2, which extends it.
 */
public abstract class UiClient {
    public enum InitiateBy {
        BY_USER_GESTURE,
        BY_JAVASCRIPT
    }

    /** Returns true when the client opens the new window and answers through the callback. */
    public boolean onCreateWindowRequested(XWalkWebView view, InitiateBy initiator, CreateWindowCallback callback) {
        return false;
    }

    public void onJavascriptCloseWindow(XWalkWebView view) {
    }

    public void onFullscreenToggled(XWalkWebView view, boolean enterFullscreen) {
    }

    public void openFileChooser(FileChooserParams params) {
    }
}
