/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.base;

/** Tracing is off in the stand-in. */
public final class TraceEvent {
    private TraceEvent() {
    }

    public static void j(String name, String arg) {
    }

    public static void v(String name) {
    }
}
