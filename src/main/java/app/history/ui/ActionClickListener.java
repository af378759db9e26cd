package app.history.ui;

import alook.browser.AppUtils;
import alook.browser.R;
import alook.browser.historyandbookmark.BookmarkListFragment;
import app.data.SiteExceptions;
import app.settings.actions.SiteListAdapter;

import android.view.View;
import android.widget.TextView;

import io.realm.d0_2;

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
        // kind 0 expects a TextView and a BookmarkListFragment. Any other value expects a
        // SiteExceptions and a SiteListAdapter.
        switch (kind) {
            case 0:
                TextView $this$actionButton = (TextView) first;
                BookmarkListFragment this$0 = (BookmarkListFragment) second;
                int rootScrollPosition = BookmarkListFragment.rootScrollPosition;
                x9.g_2.e($this$actionButton, "$this_actionButton");
                x9.g_2.e(this$0, "this$0");
                // This stores the inverse of the current order. The label is then picked from the
                // value read back after the write.
                AppUtils.putBoolean2("isBookmarkAscending", !BookmarkListFragment.SortOrder.isAscending());
                $this$actionButton.setText(BookmarkListFragment.SortOrder.isAscending() ? R.string.descending : R.string.ascending);
                this$0.refreshList();
                break;
            default:
                d0_2 $sitePath = (SiteExceptions) first;
                SiteListAdapter this$02 = (SiteListAdapter) second;
                x9.g_2.e($sitePath, "$sitePath");
                x9.g_2.e(this$02, "this$0");
                // The call on $sitePath sits between the two default-realm calls. The adapter
                // reloads only after both have run.
                AppUtils.getDefaultRealm().j();
                $sitePath.G1();
                AppUtils.getDefaultRealm().g0();
                this$02.reloadItems();
                break;
        }
    }
}
