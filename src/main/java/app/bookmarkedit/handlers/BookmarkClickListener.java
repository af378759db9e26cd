/*
 * Handles two click actions picked by type: type 0 saves the title and url typed into the bookmark
 * editor, and any other type pauses or restarts a download task. Saving validates the url, skips
 * storage when nothing changed, and edits a detached Realm copy of the site. The copy is written
 * back through a RealmCopyTransaction, so the stored site changes only when that transaction
 * commits.
 */
package app.bookmarkedit.handlers;

import alook.browser.R;
import alook.browser.bookmarkedit.BookmarkEditActivity;
import alook.browser.UrlUtils;
import alook.browser.ViewUtils;
import alook.browser.AppUtils;

import android.view.View;
import android.widget.EditText;

import app.data.DownloadTask;
import app.data.RecentSites;
import app.data.Site;
import app.download.DownloadManager2;

import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class BookmarkClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    /**
     * The type decides how target is cast in onClick, so target must be a BookmarkEditActivity for
     * type 0 and a DownloadTask for every other type.
     */
    public BookmarkClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                {
                    // Save the edited title and url of the bookmark
                    BookmarkEditActivity activity = (BookmarkEditActivity) target;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // The editor's fields are late-initialised; reading one before the activity
                    // has set it throws UninitializedPropertyAccessException instead of a
                    // NullPointerException.
                    EditText urlEdit = activity.urlEditText;
                    if (urlEdit == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("urlEditText");
                        throw null;
                    }
                    String url = ViewUtils.getTextString(urlEdit);
                    // Only a url that is neither null nor empty goes on to the scheme check; an
                    // empty field falls through to the invalid_url error below.
                    if ((url == null || url.length() == 0 ? 1 : 0) == 0) {
                        String scheme = UrlUtils.parseUri(url).getScheme();
                        // A url whose parsed scheme is null or empty also falls through to the
                        // invalid_url error, so only urls with a scheme are saved.
                        if ((scheme == null || scheme.length() == 0 ? 1 : 0) == 0) {
                            EditText titleEdit = activity.titleEditText;
                            if (titleEdit == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("titleEditText");
                                throw null;
                            }
                            String title = ViewUtils.getTextString(titleEdit);
                            Site site = activity.site;
                            if (site == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("site");
                                throw null;
                            }
                            // When both title and url equal the stored values, the editor closes
                            // without opening a Realm transaction.
                            if (Intrinsics.areEqual(title, site.getTitle())) {
                                Site site2 = activity.site;
                                if (site2 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("site");
                                    throw null;
                                }
                                if (Intrinsics.areEqual(url, site2.getUrl())) {
                                    activity.finish();
                                    return;
                                }
                            }
                            Realm realm = AppUtils.getDefaultRealm();
                            Site site3 = activity.site;
                            if (site3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("site");
                                throw null;
                            }
                            // copyFromRealm returns an unmanaged copy, so the setters below can
                            // run outside a write transaction; nothing is stored until
                            // insertOrUpdate runs at the end.
                            Site editedSite = realm.copyFromRealm(site3);
                            Site site2 = activity.site;
                            if (site2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("site");
                                throw null;
                            }
                            // A changed title is marked as edited by the user, cut to the url
                            // length limit and touched; an unchanged title keeps its flag as it
                            // was.
                            if (!Intrinsics.areEqual(title, site2.getTitle())) {
                                editedSite.setTitleEdited(true);
                                editedSite.setTitle(UrlUtils.truncateToUrlLength(title));
                                editedSite.touch();
                            }
                            Site site4 = activity.site;
                            if (site4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("site");
                                throw null;
                            }
                            // A changed url removes the stored site first, then gives the copy the
                            // new url, an md5 hash and the title again, so the title is truncated
                            // even when only the url changed.
                            if (!Intrinsics.areEqual(url, site4.getUrl())) {
                                Site site5 = activity.site;
                                if (site5 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("site");
                                    throw null;
                                }
                                Site.SiteOps.removeSite(site5);
                                String truncatedUrl = UrlUtils.truncateToUrlLength(url);
                                editedSite.setUrl(truncatedUrl);
                                // The hash is computed from the url after truncation, so it always
                                // matches the url that is stored.
                                editedSite.setUrlHash(UrlUtils.md5Hex(editedSite.getUrl()));
                                editedSite.setTitle(UrlUtils.truncateToUrlLength(title));
                                editedSite.touch();
                                // The copy is added to the editor's folder only when the activity
                                // has one; with a null folder it is saved but belongs to no
                                // folder.
                                RecentSites recentSites = activity.folder;
                                if (recentSites != null) {
                                    recentSites.addSite(editedSite, false, 0);
                                }
                            }
                            // Type 0 of RealmCopyTransaction runs insertOrUpdate on the copy,
                            // which writes the title and url changes made above.
                            AppUtils.getDefaultRealm().executeTransaction(new RealmCopyTransaction(editedSite, 0));
                            activity.finish();
                            return;
                        }
                    }
                    // Reached when the url is empty or has no scheme; the editor stays open so the
                    // user can correct the field.
                    ViewUtils.showErrorResId(activity, R.string.invalid_url);
                    return;
                }
            default:
                {
                    // Pause a running download, otherwise restart it from a detached copy
                    DownloadTask task = (DownloadTask) target;
                    Intrinsics.checkNotNullParameter(task, "$model");
                    // Acts only when RealmObject.isValid accepts the task and its state is not 0.
                    // Status 1 pauses the task and any other status restarts it.
                    if (RealmObject.isValid(task) && task.getState() != 0) {
                        DownloadManager2 downloadManager = DownloadManager2.INSTANCE;
                        if (DownloadManager2.getStatus(task) == 1) {
                            DownloadManager2.pause(task);
                        } else {
                            // A task found neither paused nor running is looked up again by id so
                            // the download starts from the current stored record; if no record has
                            // that id, nothing happens.
                            long id = task.getId();
                            RealmQuery query = AppUtils.getDefaultRealm().where(DownloadTask.class);
                            query.equalTo("id", id);
                            DownloadTask found = (DownloadTask) query.findFirst();
                            if (found != null) {
                                // The found record is copied out of Realm, so startDownload
                                // receives an unmanaged task rather than the managed object.
                                RealmModel model = AppUtils.getDefaultRealm().copyFromRealm(found);
                                Intrinsics.checkNotNullExpressionValue(model, "defaultRealm.copyFromRealm(newModel)");
                                downloadManager.startDownload((DownloadTask) model, true);
                            }
                        }
                    }
                    return;
                }
        }
    }
}
