/*
 * Writes the parsed bookmarks from FolderSiteManager into the default Realm once the user picks an
 * import option. Index 2 does nothing. Index 1 creates a new folder record for every parsed
 * folder. Index 0 reuses an existing folder with the same name and adds to its site names. Folders
 * are committed in one transaction; home and plain bookmark sites are then saved in a second, each
 * placed after the newest existing entry's creation time, and a success message follows.
 */
package actions;

import alook.browser.AppUtils;
import alook.browser.Dimens;
import alook.browser.R;
import alook.browser.UrlUtils;
import alook.browser.ViewUtils;

import android.app.Activity;
import android.content.DialogInterface;

import app.data.RecentSites;
import app.data.Site;

import io.realm.RealmQuery;

import kotlin.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import kotlin.collections.CollectionsKt;

public final class ImportDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ImportDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        Activity $activity = this.activity;
        if (which != 2) {
            boolean first = which == 1;
            LinkedHashMap<File, Pair<String, String>> linkedHashMap = FolderSiteManager.specialFolders;
            AppUtils.getDefaultRealm().beginTransaction();
            RealmQuery query = AppUtils.getDefaultRealm().where(RecentSites.class);
            query.equalTo("deleted", Boolean.FALSE);
            query.sort("createAt");
            RecentSites recentSites = (RecentSites) CollectionsKt.lastOrNull(query.findAll());
            // The base time for new folders is the creation time of the newest non-deleted folder,
            // or now if there is none, so new folder times follow it.
            long createdAt = recentSites != null ? recentSites.getCreatedAt() : System.currentTimeMillis();
            boolean create;
            RecentSites folder;

            int i = 0;
            for (int size = FolderSiteManager.groups.size(); i < size; i++) {
                Object item = FolderSiteManager.groups.get(i);
                BookmarkFolder bookmarkFolder = (BookmarkFolder) item;
                RecentSites folder2 = new RecentSites();
                BookmarkFolder folder3 = bookmarkFolder;
                String title = folder3.title;
                // A null or empty title gets the localized untitled label and is then truncated
                // like any other.
                boolean createNew = title == null || title.length() == 0;
                if (createNew) {
                    title = Dimens.getStringRes(R.string.untitle);
                }

                folder2.setLabel(UrlUtils.truncateToUrlLength(title));
                create = true;
                ArrayList<String> arrayList = new ArrayList<>();
                if (!first) {
                    // Merge into an existing folder of the same name, if there is one
                    create = false;
                    RealmQuery nameQuery = AppUtils.getDefaultRealm().where(RecentSites.class);
                    nameQuery.equalTo("name", folder2.getLabel());
                    folder = (RecentSites) nameQuery.findFirst();
                    if (folder != null) {
                        folder2 = folder;
                    } else {
                        create = true;
                    }
                    // When merging, the name list starts from the matched folder's site names. A
                    // newly created folder starts with an empty list.
                    arrayList = new ArrayList<>(folder2.getSiteNames());
                }
                // copyToRealmOrUpdate returns the managed instance, so the setters below go
                // through it and are stored inside the open transaction.
                Object copy = AppUtils.getDefaultRealm().copyToRealmOrUpdate(folder2);
                RecentSites recentSites2 = (RecentSites) copy;
                // Only newly created folders get a timestamp. It is the parsed one when known, and
                // otherwise the base plus 100 per position: base B gives B+100 for the first
                // folder and B+300 for the third.
                if (create) {
                    if (folder3.createdAt != -1) {
                        recentSites2.setCreatedAt(folder3.createdAt);
                    } else {
                        recentSites2.setCreatedAt(createdAt + ((i + 1) * 100));
                    }
                }
                // The folder's sites are saved as kind 2, starting after its newest existing
                // site's time (or now). The name list passed to saveSites is then stored on the
                // folder.
                Site site = CollectionsKt.lastOrNull(recentSites2.getSites());
                FolderSiteManager.saveSites(folder3.sites, 2, site != null ? site.getCreatedAt() : System.currentTimeMillis(), arrayList);
                recentSites2.setSiteNames(arrayList);
            }
            // The folder transaction is committed before the loose sites start their own.
            AppUtils.getDefaultRealm().commitTransaction();
            AppUtils.getDefaultRealm().beginTransaction();
            RealmQuery homeQuery = AppUtils.getDefaultRealm().where(Site.class);
            // A bookmark value of 1 selects home sites and 2 selects plain bookmarks, the same
            // kinds passed to the saveSites calls.
            homeQuery.equalTo("bookmark", 1);
            homeQuery.equalTo("deleted", Boolean.FALSE);
            homeQuery.sort("createAt");
            Site site2 = (Site) CollectionsKt.lastOrNull(homeQuery.findAll());
            FolderSiteManager.saveSites(FolderSiteManager.homeSites, 1, site2 != null ? site2.getCreatedAt() : System.currentTimeMillis(), null);
            RealmQuery bookmarkQuery = AppUtils.getDefaultRealm().where(Site.class);
            bookmarkQuery.equalTo("bookmark", 2);
            bookmarkQuery.equalTo("deleted", Boolean.FALSE);
            bookmarkQuery.sort("createAt");
            Site site3 = (Site) CollectionsKt.lastOrNull(bookmarkQuery.findAll());
            FolderSiteManager.saveSites(FolderSiteManager.bookmarkSites, 2, site3 != null ? site3.getCreatedAt() : System.currentTimeMillis(), null);
            AppUtils.getDefaultRealm().commitTransaction();
            ViewUtils.showSuccessMessage($activity, R.string.import_success);
        }
    }
}
