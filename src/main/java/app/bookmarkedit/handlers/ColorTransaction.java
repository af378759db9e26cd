package app.bookmarkedit.handlers;

import alook.browser.bookmarkedit.BookmarkEditActivity;

import android.util.helpers.StringWrapper;

import app.data.Site;

import io.realm.Realm;

public final class ColorTransaction implements Realm.Transaction {
    public final BookmarkEditActivity activity;
    public final int color;

    @Override
    public final void execute(Realm realm) {
        BookmarkEditActivity activity = this.activity;
        int color = this.color;
        int i = BookmarkEditActivity.NO_FLAG;
        x9.g_2.e(activity, "this$0");
        Site site = activity.site;
        if (site == null) {
            x9.g_2.i("site");
            throw null;
        }
        site.setIconUrl(StringWrapper.wrapString("color://").append(Integer.toHexString(color)).toString());
        Site site2 = activity.site;
        if (site2 == null) {
            x9.g_2.i("site");
            throw null;
        }
        site2.setCustomIcon(true);
        Site site3 = activity.site;
        if (site3 == null) {
            x9.g_2.i("site");
            throw null;
        }
        site3.touch();
    }

    public ColorTransaction(BookmarkEditActivity activity, int color) {
        this.activity = activity;
        this.color = color;
    }
}
