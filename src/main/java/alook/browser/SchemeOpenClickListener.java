/*
 * Opens an external app for a link when a dialog button is clicked. For one specific scheme, the
 * schemacallback query parameter is forced to a fixed value before the intent starts. For any
 * other scheme, the intent starts as it was built.
 */
package alook.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SchemeOpenClickListener implements DialogInterface.OnClickListener {
    public final Uri uri;
    
    public final Intent intent;
    
    public final BrowserActivity activity;

    public SchemeOpenClickListener(Uri uri, Intent intent, BrowserActivity activity) {
        this.uri = uri;
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Uri uri = this.uri;
        final Intent intent = this.intent;
        BrowserActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(uri, "$uri");
        Intrinsics.checkNotNullParameter(intent, "$intent");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Set or replace the login callback so it returns to the browser2345 scheme
        if (Intrinsics.areEqual(uri.getScheme(), "wtloginmqq")) {
            // If the parameter is missing, it is appended. If it is present, the text
            // "schemacallback=" plus the URL-encoded old value is replaced, case-sensitively, by
            // the encoded fixed value. That replacement only matches when the encoded old value
            // appears exactly like that in the URI text.
            String queryParameter = uri.getQueryParameter("schemacallback");
            if (queryParameter == null) {
                Uri newUri = uri.buildUpon().appendQueryParameter("schemacallback", "browser2345://").build();
                Intrinsics.checkNotNullExpressionValue(newUri, "uri.buildUpon().appendQu…\"browser2345://\").build()");
                uri = newUri;
            } else {
                String uriString = uri.toString();
                Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
                uri = UrlUtils.parseUri(StringsKt.replace(uriString, "schemacallback=" + UrlUtils.urlEncode(queryParameter), "schemacallback=browser2345%3A%2F%2F", false));
            }

            // Only the intent's data is swapped; its other fields are kept, and startActivity runs
            // on every click whatever the scheme.
            intent.setData(uri);
        }
        
        activity.startActivity(intent);
    }
}
