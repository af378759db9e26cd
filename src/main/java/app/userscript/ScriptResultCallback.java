/*
 * Turns a string result from a Chromium Callback into a two-argument outcome: the stored metadata
 * with a null error, or null metadata with an exception.
 */
package app.userscript;

import kotlin.jvm.functions.Function2;
import org.chromium.base.Callback;
import kotlin.jvm.internal.Intrinsics;

public final class ScriptResultCallback implements Callback {

    public final Function2 callback;
    public final ScriptMetadata metadata;

    public ScriptResultCallback(Function2 callback, ScriptMetadata metadata) {
        this.callback = callback;
        this.metadata = metadata;
    }

    @Override // org.chromium.base.Callback
    public final void onResult(Object result) {
        final Function2 callback = this.callback;
        final ScriptMetadata metadata = this.metadata;
        final String error = (String) result;
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(metadata, "$metadata");
        // A null result throws NullPointerException here, before the callback runs.
        Intrinsics.checkNotNullExpressionValue(error, "error");
        // An empty string means success.
        if (error.length() == 0) {
            callback.invoke(metadata, null);
        } else if (Intrinsics.areEqual(error, "脚本内核尚未准备好")) {
            callback.invoke(null, new IllegalStateException(error));
        } else {
            callback.invoke(null, new IllegalArgumentException(error));
        }
    }
}
