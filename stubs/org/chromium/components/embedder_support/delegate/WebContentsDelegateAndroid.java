/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.components.embedder_support.delegate;

/** What the contents tell their embedder; the defaults do nothing. */
public class WebContentsDelegateAndroid {
    public void loadingStateChanged(boolean shouldShowLoadingUi) {
    }

    /** flags: 1 the URL, 8 the title changed. */
    public void navigationStateChanged(int flags) {
    }
}
