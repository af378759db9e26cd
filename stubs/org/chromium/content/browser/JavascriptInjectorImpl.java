/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.content.browser;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

import J.Engine;

import org.chromium.content.browser.webcontents.WebContentsImpl;

/** Keeps the Java objects exposed to pages by name; the stand-in's pages have no script to call them. */
public final class JavascriptInjectorImpl {
    public static final class a_2 {
        public static final WebContentsImpl.d_2<JavascriptInjectorImpl> a = wc -> new JavascriptInjectorImpl();
    }

    public final Map<String, Pair<Object, Class<? extends java.lang.annotation.Annotation>>> b = new HashMap<>();
    /** The native injector. */
    public long c = Engine.newHandle();
}
