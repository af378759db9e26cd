/*
 * Runnable that finishes handling a file URI read for the browser activity. result is either the
 * read string or a Kotlin Result.Failure. Nothing happens unless the activity is at least STARTED.
 * A SecurityException failure shows a permission error. Otherwise UriContentHandler is offered the
 * text first, and the URI falls back to external handling if it declines.
 */
package alook.browser;

import android.net.Uri;

import app.userscript.UriContentHandler;
import java.io.Serializable;
import androidx.lifecycle.Lifecycle;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;

public final class FileReadResultHandler implements Runnable {
    public final BrowserActivity activity;
    public final Object result;
    public final Uri uri;

    public FileReadResultHandler(BrowserActivity this$0, Serializable result, Uri uri) {
        this.activity = this$0;
        this.result = result;
        this.uri = uri;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BrowserActivity this$0 = this.activity;
        Object obj = this.result;
        Uri uri = this.uri;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(uri, "$uri");
        // Below STARTED the result is dropped, so no UI is shown on a stopped or destroyed
        // activity.
        if (this$0.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            // Only a SecurityException gets its own message; any other failure continues with
            // empty text.
            if (obj instanceof Result.Failure && ((Result.Failure) obj).exception instanceof SecurityException) {
                ViewUtils.showErrorResId(this$0, R.string.file_read_permission_denied);
                return;
            }
            // A result of type Result.Failure, or a null string, is treated as an empty string.
            Object obj2 = obj instanceof Result.Failure ? null : obj;
            String str = (String) obj2;
            if (str == null) {
                str = "";
            }
            // tryHandle returning false means the content was not handled, so the URI is passed to
            // handleExternalUri with false.
            if (!UriContentHandler.tryHandle(this$0, uri, str, new OpenUriAction(this$0, uri))) {
                this$0.handleExternalUri(false, uri);
            }
        }
    }
}
