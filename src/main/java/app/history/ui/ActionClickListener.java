/*
 * Runs one of two click actions chosen by kind. Kind 0 flips the stored bookmark sort order,
 * relabels a button and refreshes the bookmark list. Any other kind deletes a site-exception
 * record from the default Realm and reloads a settings adapter. first and second must hold the
 * types each kind casts to, or onClick throws ClassCastException.
 */
package app.history.ui;

import alook.browser.AppUtils;
import alook.browser.R;
import alook.browser.historyandbookmark.BookmarkListFragment;
import app.data.SiteExceptions;
import app.settings.actions.SiteListAdapter;

import android.view.View;
import android.widget.TextView;

import io.realm.RealmObject;
import kotlin.jvm.internal.Intrinsics;

/** Simple single-switch click; {@code kind} picks which action runs. */
public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Object first;
    public final Object second;

    public ActionClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                TextView $this$actionButton = (TextView) first;
                BookmarkListFragment this$0 = (BookmarkListFragment) second;
                int rootScrollPosition = BookmarkListFragment.rootScrollPosition;
                Intrinsics.checkNotNullParameter($this$actionButton, "$this_actionButton");
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // The negated value is written before isAscending is read again, so the label on
                // the next line follows the value that isAscending now returns. The label names
                // the other order: descending while ascending.
                AppUtils.putBoolean2("isBookmarkAscending", !BookmarkListFragment.isAscending());
                $this$actionButton.setText(BookmarkListFragment.isAscending() ? R.string.descending : R.string.ascending);
                this$0.refreshList();
                break;
            default:
                RealmObject $sitePath = (SiteExceptions) first;
                SiteListAdapter this$02 = (SiteListAdapter) second;
                Intrinsics.checkNotNullParameter($sitePath, "$sitePath");
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                // Realm only allows deleteFromRealm inside a write transaction, so the delete sits
                // between begin and commit.
                AppUtils.getDefaultRealm().beginTransaction();
                $sitePath.deleteFromRealm();
                AppUtils.getDefaultRealm().commitTransaction();
                // reloadItems runs after the commit, so the adapter reloads with the record
                // already gone.
                this$02.reloadItems();
                break;
        }
    }
}
