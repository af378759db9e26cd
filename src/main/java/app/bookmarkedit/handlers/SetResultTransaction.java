/*
 * A Realm transaction that stores a given string as the edited site's icon url, marks the icon as
 * custom and touches the site. The string is stored as given, with no prefix added, so callers
 * must pass a complete icon url. A null result throws in the check before any field changes.
 */
package app.bookmarkedit.handlers;

import alook.browser.bookmarkedit.BookmarkEditActivity;

import app.data.Site;

import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class SetResultTransaction implements Realm.Transaction {
    public final BookmarkEditActivity activity;
    public final String result;

    @Override
    public final void execute(Realm realm) {
        BookmarkEditActivity activity = this.activity;
        String result = this.result;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(result, "$result");
        Site site = activity.site;
        if (site == null) {
            Intrinsics.throwUninitializedPropertyAccessException("site");
            throw null;
        }
        site.setIconUrl(result);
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

    public SetResultTransaction(BookmarkEditActivity activity, String result) {
        this.activity = activity;
        this.result = result;
    }
}
