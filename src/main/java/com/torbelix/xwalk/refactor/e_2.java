package com.torbelix.xwalk.refactor;

import android.view.ActionMode;
import android.view.Menu;

import app.bridge.CreateWindowCallback;
import app.bridge.TabCompletion;

import bridge.DownloadRequest;

/**
 * The UI client of a web view: the page-level hooks the engine calls through the client bridge.
 * Each does nothing until a subclass overrides it; the JavaScript dialog hooks decline, so the
 * dialog is cancelled.
 */
public class e_2 extends UiClient {
    /** The address a download request came from. */
    public static final class a_2 {
        public final String url;

        public a_2(String url) {
            this.url = url;
        }
    }

    /** The kind of a JavaScript dialog. */
    public enum b_2 {
        ALERT,
        CONFIRM,
        PROMPT,
        BEFOREUNLOAD
    }

    /** How a page load stopped. */
    public enum c_2 {
        FINISHED,
        FAILED,
        CANCELLED
    }

    public final XWalkWebView view;

    public e_2(XWalkWebView view) {
        this.view = view;
    }

    /** A download was requested; true when handled. */
    public boolean a(f_2 view, a_2 source, DownloadRequest request) {
        return false;
    }

    /** The page's theme color changed. */
    public void b() {
    }

    /** The page painted for the first time. */
    public void c() {
    }

    /** The main frame started loading url. */
    public void d(f_2 view, String url) {
    }

    /** The page became secure or insecure. */
    public void e(f_2 view, boolean isSecure) {
    }

    /** The page's title was received. */
    public void f(f_2 view, String title) {
    }

    /** The page asked for focus. */
    public void g(f_2 view) {
    }

    /** A JavaScript dialog: sent to i, j or k by its kind; one that is declined is cancelled. */
    public void h(f_2 view, b_2 type, String url, String message, String defaultValue, TabCompletion dialog) {
        boolean handled;
        switch (type) {
            case ALERT:
                handled = i(view, url, message, dialog);
                break;
            case CONFIRM:
            case BEFOREUNLOAD:
                handled = j(view, url, message, dialog);
                break;
            default:
                handled = k(view, url, message, defaultValue, dialog);
        }
        if (!handled) {
            dialog.cancel();
        }
    }

    /** alert(); true when the client answers the dialog. */
    public boolean i(f_2 view, String url, String message, TabCompletion dialog) {
        return false;
    }

    /** confirm(); true when the client answers the dialog. */
    public boolean j(f_2 view, String url, String message, TabCompletion dialog) {
        return false;
    }

    /** prompt(); true when the client answers the dialog. */
    public boolean k(f_2 view, String url, String message, String defaultValue, TabCompletion dialog) {
        return false;
    }

    /** A navigation finished (committed or not). */
    public void l(long navType, String url, boolean isMainFrame, boolean isSameDocument, boolean hasCommitted,
            boolean isErrorPage, int httpStatusCode, String title) {
    }

    /** A navigation started. */
    public void m(String url, boolean isMainFrame, boolean isSameDocument) {
    }

    /** The view started loading. */
    public void n(f_2 view) {
    }

    /** The page load stopped, with how it stopped. */
    public void o(f_2 view, String url, c_2 status) {
    }

    /** A text selection action mode started. */
    public void p(f_2 view, ActionMode mode, Menu menu, String selectedText, boolean isEditable) {
    }

    /** The visible URL changed. */
    public void q(String url) {
    }

    /** The page asked to close its window. */
    public void r() {
    }

    /** The engine asks whether to show its error page; the answer goes to result. */
    public void s(com.torbelix.xwalk.refactor.c_2 result) {
        result.onReceiveValue(null);
    }

    @Override
    public void onJavascriptCloseWindow(XWalkWebView view) {
        r();
    }

    private UiClient windowClient() {
        return view.content == null ? null : view.content.clientBridge.windowClient;
    }

    @Override
    public boolean onCreateWindowRequested(XWalkWebView view, InitiateBy initiator, CreateWindowCallback callback) {
        UiClient client = windowClient();
        return client != null && client.onCreateWindowRequested(view, initiator, callback);
    }

    @Override
    public void onFullscreenToggled(XWalkWebView view, boolean enterFullscreen) {
        UiClient client = windowClient();
        if (client != null) {
            client.onFullscreenToggled(view, enterFullscreen);
        }
    }

    @Override
    public void openFileChooser(FileChooserParams params) {
        UiClient client = windowClient();
        if (client != null) {
            client.openFileChooser(params);
        }
    }
}
