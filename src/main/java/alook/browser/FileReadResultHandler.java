package alook.browser;

import android.net.Uri;

import app.userscript.UriContentHandler;
import java.io.Serializable;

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
        x9.g_2.e(this$0, "this$0");
        x9.g_2.e(uri, "$uri");
        // The result is handled only while the activity is at least started. Otherwise it is
        // dropped.
        if (this$0.c_4.b.a(androidx.lifecycle.d_2.c_2.STARTED)) {
            // A SecurityException result shows a permission error and stops here.
            if (n9.c_2.a(obj) instanceof SecurityException) {
                ViewUtils.showErrorResId(this$0, R.string.file_read_permission_denied);
                return;
            }
            // A result of type n9.c_2.a_2, or a null string, is treated as an empty string.
            Object obj2 = obj instanceof n9.c_2.a_2 ? null : obj;
            String str = (String) obj2;
            if (str == null) {
                str = "";
            }
            // When no handler accepts the URI, it is passed on as an external URI.
            if (!UriContentHandler.tryHandle(this$0, uri, str, new OpenUriAction(this$0, uri))) {
                this$0.handleExternalUri(false, uri);
            }
        }
    }
}
