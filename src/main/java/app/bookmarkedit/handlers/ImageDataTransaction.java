/*
 * A Realm transaction that makes the edited site's icon an inline base64 image. It joins the image
 * format and encoded data into a data url, marks the icon as custom and touches the site. Null
 * format or data throws in the checks before any field changes, so a failed check leaves the site
 * as it was.
 */
package app.bookmarkedit.handlers;

import alook.browser.bookmarkedit.BookmarkEditActivity;

import app.data.Site;

import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class ImageDataTransaction implements Realm.Transaction {
    public final BookmarkEditActivity activity;
    public final String format;
    public final String encoding;

    @Override
    public final void execute(Realm realm) {
        BookmarkEditActivity activity = this.activity;
        String format = this.format;
        String encoding = this.encoding;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(format, "$formatStr");
        Intrinsics.checkNotNullParameter(encoding, "$encodingString");
        Site site = activity.site;
        if (site == null) {
            Intrinsics.throwUninitializedPropertyAccessException("site");
            throw null;
        }
        // With format "png" and encoding "abc" the icon url becomes "data:image/png;base64,abc";
        // the parts are joined as given, with no check of the format or the encoding.
        site.setIconUrl("data:image/" + format + ";base64," + encoding);
        Site site2 = activity.site;
        if (site2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("site");
            throw null;
        }
        site2.setCustomIcon(true);
        Site site3 = activity.site;
        if (site3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("site");
            throw null;
        }
        site3.touch();
    }

    public ImageDataTransaction(BookmarkEditActivity activity, String format, String encoding) {
        this.activity = activity;
        this.format = format;
        this.encoding = encoding;
    }
}
