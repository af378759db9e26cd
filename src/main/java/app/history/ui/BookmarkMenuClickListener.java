package app.history.ui;

import alook.browser.R;
import alook.browser.historyandbookmark.BookmarkExportKt;
import alook.browser.historyandbookmark.BookmarkListFragment;
import app.ui.DialogsKt;

import android.view.MenuItem;
import android.widget.PopupMenu;

import io.realm.d0_2;

import java.util.ArrayList;

public final class BookmarkMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final BookmarkListFragment fragment;

    public BookmarkMenuClickListener(BookmarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        BookmarkListFragment this$0 = fragment;
        final int rootScrollPosition = BookmarkListFragment.rootScrollPosition;
        x9.g_2.e(this$0, "this$0");
        // Item 0 creates a folder, 1 asks to confirm an import, and any other id exports the
        // current list.
        if (it.getItemId() == 0) {
            x9.m_2 createAt = new x9.m_2();
            createAt.a = System.currentTimeMillis();
            ArrayList<d0_2> arrayList = this$0.siteAndFolders;
            if (arrayList == null) {
                x9.g_2.i("siteAndFolders");
                throw null;
            }
            // With items present, the new folder's createAt is 100000 below the key at position 0,
            // e.g. 5,000,000 becomes 4,900,000. An empty list keeps the current time.
            if (arrayList.size() > 0) {
                int newPosition = 0;
                createAt.a = this$0.getSortKey(newPosition) - 100000;
            }
            // No dialog is shown if the fragment has no activity.
            androidx.fragment.app.r_2 activity = this$0.h();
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
            androidx.fragment.app.r_2 activity = this$0.h();
            if (activity != null) {
                DialogsKt.showConfirmDialog(
                        activity,
                        R.string.import_bookmarks_hint,
                        R.string.import_bookmarks,
                        new ShowAlertAction(activity)
                );
            }
        } else {
            androidx.fragment.app.r_2 activity = this$0.h();
            ArrayList<d0_2> arrayList2 = this$0.siteAndFolders;
            if (arrayList2 == null) {
                x9.g_2.i("siteAndFolders");
                throw null;
            }
            BookmarkExportKt.exportBookmarks(activity, arrayList2);
        }
        // This returns true for every id, so the click always counts as handled.
        return true;
    }
}
