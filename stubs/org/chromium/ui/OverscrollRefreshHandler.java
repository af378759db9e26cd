/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.ui;

public interface OverscrollRefreshHandler {
    boolean start();

    void reset();
}
