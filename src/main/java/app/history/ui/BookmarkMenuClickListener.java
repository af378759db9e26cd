/*
 * Routes the bookmark popup menu by item id. Id 0 opens a new-folder name dialog with a
 * precomputed timestamp, id 1 asks the user to confirm a bookmark import, and any other id exports
 * the fragment's current siteAndFolders list. The timestamp is kept in a Ref.LongRef, which the
 * dialog action receives. Every branch that does not throw returns true, so the click counts as
 * handled.
 */
package app.history.ui;

import alook.browser.R;
import alook.browser.historyandbookmark.BookmarkExportKt;
import alook.browser.historyandbookmark.BookmarkListFragment;
import app.ui.DialogsKt;

import android.view.MenuItem;
import android.widget.PopupMenu;

import io.realm.RealmObject;

import java.util.ArrayList;
import androidx.fragment.app.FragmentActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class BookmarkMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final BookmarkListFragment fragment;

    public BookmarkMenuClickListener(BookmarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        BookmarkListFragment this$0 = fragment;
        final int rootScrollPosition = BookmarkListFragment.rootScrollPosition;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (it.getItemId() == 0) {
            // With an empty list the new folder's createAt stays at the current time in
            // milliseconds.
            Ref.LongRef createAt = new Ref.LongRef();
            createAt.element = System.currentTimeMillis();
            ArrayList<RealmObject> arrayList = this$0.siteAndFolders;
            // A null siteAndFolders means the field was never assigned. The intrinsic always
            // throws, so the throw null line is never reached.
            if (arrayList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("siteAndFolders");
                throw null;
            }
            // With one or more entries, the key is calcSortKey(0) minus 100000. For example, if
            // calcSortKey(0) returned 5000000, createAt would be 4900000.
            if (arrayList.size() > 0) {
                int newPosition = 0;
                createAt.element = this$0.calcSortKey(newPosition) - 100000;
            }
            FragmentActivity activity = this$0.getActivity();
            // getActivity returns null once the fragment is detached, and in that case no dialog
            // is shown.
            if (activity != null) {
                DialogsKt.showInputDialog(
                        activity,
                        null,
                        R.string.new_folder,
                        R.string.folder_name,
                        0,
                        new HomeScreenAlertAction(this$0, createAt),
                        24
                );
            }
        } else if (it.getItemId() == 1) {
            FragmentActivity activity = this$0.getActivity();
            if (activity != null) {
                DialogsKt.showConfirmDialog(
                        activity,
                        R.string.import_bookmarks_hint,
                        R.string.import_bookmarks,
                        new ShowAlertAction(activity)
                );
            }
        } else {
            FragmentActivity activity = this$0.getActivity();
            ArrayList<RealmObject> arrayList2 = this$0.siteAndFolders;
            if (arrayList2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("siteAndFolders");
                throw null;
            }
            BookmarkExportKt.exportBookmarks(activity, arrayList2);
        }
        return true;
    }
}
