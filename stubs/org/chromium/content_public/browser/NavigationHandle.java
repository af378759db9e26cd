/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.content_public.browser;

/** One navigation of the main frame, as the observers are told of it. */
public final class NavigationHandle {
    /** The address; a followed redirect's target once the load follows one. */
    public String url;
    public final boolean isInMainFrame = true;
    public final boolean isSameDocument = false;
    public final boolean isRendererInitiated;
    public final boolean hasUserGesture;
    public final int pageTransition;
    public boolean hasCommitted;
    public boolean isErrorPage;
    public int httpStatusCode;
    public int errorCode;

    public NavigationHandle(String url, boolean hasUserGesture, int pageTransition) {
        this.url = url;
        this.isRendererInitiated = false;
        this.hasUserGesture = hasUserGesture;
        this.pageTransition = pageTransition;
    }
}
