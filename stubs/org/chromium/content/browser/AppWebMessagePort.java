/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.content.browser;

/** One end of a page's message channel; closing it hands its native pointer back to the engine. */
public final class AppWebMessagePort {
    /** The native port, 0 once closed or never opened. */
    public long a;
}
