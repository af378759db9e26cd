/*
 * Cancel handler with two behaviours chosen by kind. Kind 0 passes the fixed script call
 * window.__firefox__.cancelElementHiding() to the webView object's h with no callback. Any other
 * kind runs the stored no-argument callback. A payload whose type does not match the kind fails
 * its cast with ClassCastException.
 */
package alook.browser;

import android.content.DialogInterface;

import app.ui.DialogsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CancelActionListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object payload;

    public CancelActionListener(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onCancel(DialogInterface di) {
        switch (kind) {
            case 0: {
                com.torbelix.xwalk.refactor.f_2 webView = (com.torbelix.xwalk.refactor.f_2) payload;
                Intrinsics.checkNotNullParameter(webView, "$webView");
                webView.h(null, "window.__firefox__.cancelElementHiding()");
                return;
            }
            default: {
                Function0 callback = (Function0) payload;
                int defaultValue = DialogsKt.defaultValue;
                callback.invoke();
                return;
            }
        }
    }
}
