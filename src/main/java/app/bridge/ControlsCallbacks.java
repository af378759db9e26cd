/*
 * Hook methods with empty bodies, meant to be overridden. The XWalkWebView overload forwards only
 * views that are f_2 instances to the f_2 overload.
 */
package app.bridge;

import com.torbelix.xwalk.refactor.XWalkWebView;
import com.torbelix.xwalk.refactor.f_2;

public class ControlsCallbacks {
    public ControlsCallbacks() {
    }

    public void onControlsAttached(XWalkWebView webView) {
        if (webView instanceof f_2) {
            onControlsAttached((f_2) webView);
        }
    }

    /** The renderer stopped answering for the view. */
    public void onControlsAttached(f_2 webView) {
    }

    public void onControlsReset() {
    }

    public void onRendererResponsive() {
    }

    public void onRendererUnresponsive(XWalkWebView webView) {
    }
}
