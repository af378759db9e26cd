/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.url;

public final class GURL {
    /** The spec. */
    public final String a;

    public GURL(String spec) {
        this.a = spec == null ? "" : spec;
    }
}
