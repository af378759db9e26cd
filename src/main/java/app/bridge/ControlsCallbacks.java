package app.bridge;

import com.torbelix.xwalk.refactor.XWalkWebView;

/**
 * Default no-op callbacks. Subclasses override only the events they need.
 */
public class ControlsCallbacks {
    public ControlsCallbacks() {
    }

    public void onControlsAttached(XWalkWebView webView) {
    }

    public void onControlsReset() {
    }

    public void onRendererResponsive() {
    }

    public void onRendererUnresponsive(XWalkWebView webView) {
    }
}
