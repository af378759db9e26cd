/*
 * A Realm transaction that returns the edited site to its default icon by clearing the icon url,
 * unmarking the custom icon and touching the site. The realm argument is not used; the activity's
 * site is changed directly inside the transaction.
 */
package app.bookmarkedit.handlers;

import alook.browser.bookmarkedit.BookmarkEditActivity;

import app.data.Site;


import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class ResetImageTransaction implements Realm.Transaction {
    /**
     * Held as Object and cast to BookmarkEditActivity only in execute, so a wrong type fails when
     * the transaction runs, not when it is built.
     */
    public final Object activity;

    @Override
    public final void execute(Realm realm) {
        BookmarkEditActivity activity = (BookmarkEditActivity) this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Site site = activity.site;
        if (site == null) {
            Intrinsics.throwUninitializedPropertyAccessException("site");
            throw null;
        }
        // A null icon url together with customIcon false marks the site as having no custom icon.
        site.setIconUrl(null);
        Site site2 = activity.site;
        if (site2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("site");
            throw null;
        }
        site2.setCustomIcon(false);
        Site site3 = activity.site;
        if (site3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("site");
            throw null;
        }
        site3.touch();
    }

    public ResetImageTransaction(Object activity) {
        this.activity = activity;
    }
}
