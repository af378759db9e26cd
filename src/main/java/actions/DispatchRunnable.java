/*
 * Shows, after a bookmark parse, a confirmation prompt that counts the folders and bookmarks held
 * in FolderSiteManager's shared lists, or an error if they are all empty. The run method switches
 * on an integer kind, and only kind 0 does anything; its payload must be an Activity or the cast
 * throws. The option the user picks is passed to ImportDialogListener, which writes the data to
 * storage.
 */
package actions;

import alook.browser.DarkTheme;
import alook.browser.Dimens;
import alook.browser.R;
import alook.browser.ViewUtils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.util.Iterator;

/**
 * Runs by kind. Kind 0 shows the bookmark import prompt for an Activity payload.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public DispatchRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Activity $activity = (Activity) this.payload;
                ViewUtils.dismissProgress($activity, ViewUtils.progressHud);
                // If all three shared lists are empty, the parse produced nothing, so an error
                // replaces the import prompt.
                if (FolderSiteManager.groups.isEmpty() && FolderSiteManager.homeSites.isEmpty() && FolderSiteManager.bookmarkSites.isEmpty()) {
                    ViewUtils.showErrorResId($activity, R.string.parsing_failed);
                    return;
                }
                Iterator it = FolderSiteManager.groups.iterator();
                int bookmarkSiteCount = 0;
                while (it.hasNext()) {
                    bookmarkSiteCount += ((BookmarkFolder) it.next()).sites.size();
                }
                // The bookmark total adds the sites inside every folder to the home and plain
                // bookmark sites. For example, two folders holding 3 and 4 sites, plus 1 home site
                // and 2 bookmarks, give a message of 2 folders and 10 bookmarks.
                String message = Dimens.getStringRes(R.string.are_you_sure_to_import_those_bookmarks_) + "\n" + $activity.getString(R.string._d_folders, FolderSiteManager.groups.size()) + "  " + $activity.getString(R.string._d_bookmarks, bookmarkSiteCount + FolderSiteManager.homeSites.size() + FolderSiteManager.bookmarkSites.size());
                AlertDialog.Builder builder = DarkTheme.createAlertBuilder($activity, true);
                builder.setTitle(message);
                // The item order fixes the index ImportDialogListener receives: 0 merges with
                // existing folders, 1 creates new folders and 2 cancels.
                builder.setItems(new String[]{Dimens.getStringRes(R.string.merge_with_existing_folders), Dimens.getStringRes(R.string.create_new_folders), Dimens.getStringRes(R.string.cancel)}, new ImportDialogListener($activity));
                builder.create().show();
                return;
        }
    }
}
