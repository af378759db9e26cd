/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.content_public.browser;

public interface JavaScriptCallback {
    void a(String jsonResult);
}
