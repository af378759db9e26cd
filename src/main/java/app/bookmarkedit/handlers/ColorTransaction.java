package app.bookmarkedit.handlers;

import alook.browser.bookmarkedit.BookmarkEditActivity;

import android.util.helpers.StringWrapper;

import app.data.Site;

import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class ColorTransaction implements Realm.Transaction {
    public final BookmarkEditActivity activity;
    public final int color;

    @Override
    public final void execute(Realm realm) {
        BookmarkEditActivity activity = this.activity;
        int color = this.color;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Site site = activity.site;
        if (site == null) {
            Intrinsics.throwUninitializedPropertyAccessException("site");
            throw null;
        }
        site.setIconUrl(StringWrapper.wrapString("color://").append(Integer.toHexString(color)).toString());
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

    public ColorTransaction(BookmarkEditActivity activity, int color) {
        this.activity = activity;
        this.color = color;
    }
}
