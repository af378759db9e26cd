/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.content_public.browser;

import content.LoadUrlParams;

import webcontent.NavigationEntryList;

public interface NavigationController {
    /** Loads a URL. */
    void h(LoadUrlParams params);

    /** The navigation history. */
    NavigationEntryList f();

    /** Can go back? */
    boolean b();

    boolean canGoForward();

    void goBack();

    void goForward();

    /** Goes offset entries back (negative) or forward in the history. */
    void goToOffset(int offset);

    void reload(boolean checkForRepost);

    /** Stops the load in progress. */
    void d();
}
