/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.content_public.browser;

/** Registers with its contents on construction; destroy() unregisters. */
public abstract class WebContentsObserver {
    public WebContents webContents;

    public WebContentsObserver(WebContents webContents) {
        this.webContents = webContents;
        if (webContents != null) {
            webContents.addObserver(this);
        }
    }

    public void didStartLoading(String url) {
    }

    public void didStopLoading(String url) {
    }

    public void didStartNavigation(NavigationHandle navigation) {
    }

    public void didFinishNavigation(NavigationHandle navigation) {
    }

    public void titleWasSet(String title) {
    }

    public void loadProgressChanged(float progress) {
    }

    public void didFinishLoad(String url, boolean isMainFrame) {
    }

    public void didFailLoad(boolean isMainFrame, int errorCode, String description, String failingUrl) {
    }

    public void destroy() {
        if (webContents != null) {
            webContents.removeObserver(this);
            webContents = null;
        }
    }
}
