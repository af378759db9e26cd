/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.content_public.browser;

import android.view.View;

import org.chromium.ui.OverscrollRefreshHandler;
import org.chromium.ui.base.EventForwarder;
import org.chromium.ui.base.ViewAndroidDelegate;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

public interface WebContents {
    /** Holds the embedder's internals for these contents. */
    interface a_2 {
    }

    /** Initializes the contents with its view delegate, container view and window. */
    void x(String productVersion, ViewAndroidDelegate viewDelegate, View containerView, WindowAndroid window, a_2 internalsHolder);

    NavigationController f();

    /** The visible URL. */
    GURL d();

    String getTitle();

    /** Sets the visibility of the contents (0 hidden, 2 visible). */
    void I(int visibility);

    /** Sets the visibility of the page to its scripts (0 hidden, 2 visible). */
    void k(int visibility);

    WindowAndroid E();

    /** Incognito? */
    boolean r();

    void s(OverscrollRefreshHandler handler);

    EventForwarder w();

    void stop();

    /** Finds text in the page, or (text null, not a new session) the next or previous match; the view's find listener hears the count. */
    void find(String text, boolean forward, boolean newSession);

    void stopFinding();

    void evaluateJavaScript(String script, JavaScriptCallback callback);

    void addObserver(WebContentsObserver observer);

    void removeObserver(WebContentsObserver observer);

    void destroy();

    boolean isDestroyed();
}
