/*
 * Dialog button handler that first reshows the browser tour if the ebook tour flag is set, then
 * adds the host of an APK download to the activity's blocked-host set.
 */
package alook.browser;

import android.content.DialogInterface;

import java.util.HashSet;
import kotlin.jvm.internal.Intrinsics;

public final class BlockedHostClickListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final String fileName;
    public final String host;

    public BlockedHostClickListener(BrowserActivity activity, String fileName, String host) {
        this.fileName = fileName;
        this.host = host;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String fileName = this.fileName;
        String host = this.host;
        BrowserActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(fileName, "$fileName");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The flag is cleared before showTour runs, so each time the flag is set the tour is shown
        // once.
        if (BrowserTour.ebookTourOpened) {
            BrowserTour.ebookTourOpened = false;
            BrowserTour.showTour();
        }
        // Only a file whose extension equals "apk" together with a non-empty host qualifies; a
        // null or empty host adds nothing. The set is created on first use, and a repeated host
        // leaves it unchanged.
        if (Intrinsics.areEqual(UrlUtils.getFileExtension(fileName), "apk") && !(host == null || host.length() == 0)) {
            if (this$0.blockedHosts == null) {
                this$0.blockedHosts = new HashSet();
            }
            HashSet<String> hashSet = this$0.blockedHosts;
            Intrinsics.checkNotNull(hashSet);
            hashSet.add(host);
        }
    }
}
