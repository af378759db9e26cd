/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.content_public.browser;

public interface JavaScriptCallback {
    /** The shrunk name the project's callbacks implement (app.bridge.JsResultCallback). */
    void a(String jsonResult);

    default void handleJavaScriptResult(String jsonResult) {
        a(jsonResult);
    }
}
