/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.content.browser;

import java.util.ArrayList;
import java.util.List;

import org.chromium.content_public.browser.WebContents;
import org.chromium.content.browser.webcontents.WebContentsImpl;

/** Keeps the gesture listeners of one web contents; the stand-in makes no gestures. */
public final class GestureListenerManagerImpl implements content.GestureManager, gesture.GestureManager {
    /** The listeners; c() removes one and says whether it was there. */
    public static final class Listeners {
        public final List<Object> items = new ArrayList<>();

        public boolean c(Object listener) {
            return items.remove(listener);
        }
    }

    public final Listeners b = new Listeners();
    /** Listeners that asked for root scroll updates. */
    public final List<Object> d = new ArrayList<>();
    /** The native pointer; none in the stand-in. */
    public long j;

    public static GestureListenerManagerImpl e(WebContents webContents) {
        return ((WebContentsImpl) webContents).P(GestureListenerManagerImpl.class, wc -> new GestureListenerManagerImpl());
    }

    /** Adds a listener with its root scroll update frequency. */
    public void c(Object listener, int frequency) {
        if (!b.items.contains(listener)) {
            b.items.add(listener);
        }
        if (frequency != 0) {
            d.add(listener);
        }
    }

    /** Recomputes the root scroll update frequency. */
    public void j() {
    }
}
