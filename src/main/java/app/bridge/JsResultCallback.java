/*
 * Passes each string delivered to this JavaScriptCallback on to the held ValueCallback unchanged,
 * adapting one callback type to the other.
 */
package app.bridge;

import android.webkit.ValueCallback;

import org.chromium.content_public.browser.JavaScriptCallback;

public final class JsResultCallback implements JavaScriptCallback {
    public final ValueCallback callback;

    public JsResultCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void a(String result) {
        this.callback.onReceiveValue(result);
    }
}
