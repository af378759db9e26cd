/*
 * Builds a bottom-sheet folder picker anchored to the clicked view. It holds a fixed homepage
 * entry, then a default-bookmarks entry when the fragment has a parentFolder, then one entry for
 * each non-deleted RecentSites folder in createAt order, leaving out the current parent folder.
 * Each entry carries its own action object bound to the fragment, and the menu is shown only after
 * every entry is added.
 */
package app.history.ui;

import alook.browser.AppUtils;
import alook.browser.R;
import alook.browser.historyandbookmark.BookmarkListFragment;
import app.data.RecentSites;
import app.ui.BottomSheetMenu;

import android.view.View;

import io.realm.RealmQuery;
import java.util.Iterator;
import androidx.fragment.app.FragmentActivity;
import io.realm.RealmResults;
import kotlin.jvm.internal.Intrinsics;

public final class FolderPickerClickListener implements View.OnClickListener {

    public final BookmarkListFragment fragment;

    public FolderPickerClickListener(BookmarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        BookmarkListFragment this$0 = fragment;
        final int rootScrollPosition = BookmarkListFragment.rootScrollPosition;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        FragmentActivity activity = this$0.getActivity();

        // checkNotNull throws if the fragment has no activity, so this click must only fire while
        // the fragment is attached.
        Intrinsics.checkNotNull(activity);
        BottomSheetMenu menu = BottomSheetMenu.Builder.create(activity, R.string.select_folder, null, view, 4);
        BottomSheetMenu.addItem(menu, R.string.homepage, false, false, new ApplySiteOrderAction(this$0), 6);
        if (this$0.parentFolder != null) {
            BottomSheetMenu.addItem(menu, R.string.default_bookmarks, false, false, new MoveToBookmarksAction(this$0), 6);
        }

        // The query runs on the default Realm each time the picker opens. sort with only a field
        // name sorts ascending, so older folders come first.
        RealmQuery query = AppUtils.getDefaultRealm().where(RecentSites.class);
        query.equalTo("deleted", Boolean.FALSE);
        query.sort("createAt");
        RealmResults results = query.findAll();
        Iterator iterator = results.iterator();
        while (iterator.hasNext()) {
            RecentSites folder = (RecentSites) iterator.next();
            String uuid = folder.getUuid();
            RecentSites recentSites = this$0.parentFolder;
            // With no parentFolder the uuid is compared to null, and areEqual treats null as equal
            // to null. At the root, every folder with a non-null uuid is listed.
            if (!Intrinsics.areEqual(uuid, recentSites != null ? recentSites.getUuid() : null)) {
                BottomSheetMenu.addTextItem(menu, folder.getTitle(), false, false, new MoveToFolderAction(this$0, folder), 6);
            }
        }
        menu.show();
    }
}
