/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.ui.resources;

import java.util.HashMap;
import java.util.Map;

import resource.BitmapResourceLoader;

/** The compositor's resources, by loader type (2 is the bitmaps the embedder registers). */
public final class ResourceManager implements a_2.a_3 {
    public final Map<Integer, a_2> a = new HashMap<>();
    /** The native manager; none in the stand-in. */
    public long d;

    public ResourceManager() {
        a.put(2, new BitmapResourceLoader(2, this));
    }
}
