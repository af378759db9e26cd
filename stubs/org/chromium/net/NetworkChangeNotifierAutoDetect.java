/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.net;

/** The engine's watcher of network changes; the stand-in watches none, so it is never registered. */
public class NetworkChangeNotifierAutoDetect {
    /** Whether it is registered for the system's network broadcasts (a callback runs only then). */
    public boolean j;
}
