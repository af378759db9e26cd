/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.ui.base;

/** Wraps the activity delegate an activity window is built on. */
public final class a_2 {
    public final Object delegate;

    public a_2(Object delegate) {
        this.delegate = delegate;
    }
}
