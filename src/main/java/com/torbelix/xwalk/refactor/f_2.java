package com.torbelix.xwalk.refactor;

import android.content.Context;
import android.webkit.ValueCallback;

import org.chromium.base.ThreadUtils;

/**
 * The web view under its shrunk name, with the shrunk member names its callers use; each points
 * at the XWalkWebView member it stands for.
 */
public class f_2 extends XWalkView {
    /** Told when the engine reclaims memory. */
    public interface a_2 {
        void a(Object target);
    }

    public static a_2 memoryReclamationListener;

    public f_2(Context context) {
        super(context);
    }

    /** The listener the engine's memory-pressure manager tells when it has reclaimed memory. */
    public static void setMemoryReclamationListener(a_2 listener) {
        memoryReclamationListener = listener;
        if (XWalkMemoryPressureManager.instance != null) {
            XWalkMemoryPressureManager.instance.reclaimListener = listener;
        }
    }

    /** Web views are used on the UI thread only. */
    public static void e() {
        if (!ThreadUtils.runningOnUiThread()) {
            throw new IllegalStateException("The web view must be used on the UI thread");
        }
    }

    public XWalkContent getA() {
        return content;
    }

    public void h(ValueCallback<String> callback, String script) {
        evaluateJavascript(script, callback);
    }

    public void b(String token, String name, String argsJson) {
        callFrameFunction(token, name, argsJson);
    }

    public String k(String token) {
        return getFrameState(token);
    }

    public void q(String url) {
        loadUrl(url);
    }

    public boolean p() {
        return isDestroyed();
    }

    public boolean c() {
        return canGoForward();
    }

    public void l() {
        goBack();
    }

    public void v() {
        reload();
    }

    public void s() {
        onHide();
    }

    public void u() {
        onShow();
    }

    public void g() {
        onDestroy();
    }

    public void x() {
        stopLoading();
    }

    /** Pauses the page's timers and media. */
    public void w() {
        if (!isDestroyed()) {
            content.setPaused(true);
        }
    }

    /** Whether the page is in fullscreen. */
    public boolean n() {
        return content != null && content.clientBridge.fullscreen;
    }
}
