/*
 * Opens a finished download when its row is tapped, and picks a viewer from the file's category.
 * The tap does nothing unless the DownloadTask is still a valid Realm object and the fragment is
 * hosted by a DownloadPagesActivity. Downloads that resolve to a content Uri go to the overlay
 * handler or to a background MIME lookup. For file-backed downloads the code checks that the file
 * exists and offers it to the overlay file handler. Otherwise categories 0 and 1 start the
 * floating player with a playlist of similar downloads, 2 opens an image preview, 3 the ebook,
 * HTML or external openers, 4 the file browser, and anything else a dialog.
 */
package actions;

import alook.browser.AppUtils;
import alook.browser.BrowserActivity;
import alook.browser.DarkTheme;
import alook.browser.Dimens;
import alook.browser.R;
import alook.browser.ViewUtils;
import alook.browser.ebook.TxtEpubReaderActivity;
import alook.browser.files.DownloadPagesActivity;
import alook.browser.files.activity.FileActivity;
import alook.browser.files.activity.FileViewAndEditActivity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.data.DownloadTask;
import app.download.ConversionQueue;
import app.file.FileTypesKt;
import app.ui.DialogCallbackClickListener;
import app.ui.DialogsKt;
import app.userscript.OverlayPermissionListener;
import gallery.ImageItem;
import kotlin.Pair;
import logging.Logger2;
import common.EbookFormats;
import tabs.ResourceRequestInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import io.realm.RealmObject;
import kotlin.collections.CollectionsKt;
import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.anko.AsyncKt;
import kotlin.io.FilesKt;

public final class FileClickListener2 implements View.OnClickListener {
    public final DownloadTask model;
    public final DownloadsFragment owner;

    public FileClickListener2(DownloadsFragment downloadsFragment, DownloadTask downloadTask) {
        this.model = downloadTask;
        this.owner = downloadsFragment;
    }

    @Override
    public final void onClick(View view) {
        DownloadTask downloadTask = this.model;
        DownloadsFragment downloadsFragment = this.owner;
        // isValid is false once the Realm record is deleted or its Realm is closed, so a tap on a
        // stale row does nothing.
        if (RealmObject.isValid(downloadTask)) {
            FragmentActivity activity = downloadsFragment.getActivity();
            DownloadPagesActivity downloadPagesActivity = activity instanceof DownloadPagesActivity ? (DownloadPagesActivity) activity : null;
            if (downloadPagesActivity != null) {
                // When the task resolves to a content Uri, its destination File is never
                // consulted.
                Uri contentUri = DownloadsFragment.toContentUri(downloadTask);
                if (contentUri != null) {
                    // A true result from handleOverlay means the overlay took over the open. Only
                    // on false is the MIME type resolved off the main thread, and the content then
                    // opened.
                    if (!OverlayPermissionListener.handleOverlay(downloadPagesActivity, contentUri, downloadTask.getTitle(), new DeleteUriTask(downloadsFragment, downloadPagesActivity, contentUri))) {
                        AsyncKt.doAsync(downloadPagesActivity, null, new ResolveMimeTypeTask(downloadPagesActivity, contentUri));
                        return;
                    }
                    return;
                }
                File file = downloadTask.getDestinationFile();
                if (!file.exists()) {
                    ViewUtils.showErrorResId(downloadPagesActivity, R.string.file_not_exist);
                    return;
                }
                // Plain files follow the same pattern: if handleFile consumes the tap nothing else
                // runs, and otherwise the category checks below choose the viewer.
                if (!OverlayPermissionListener.handleFile(downloadPagesActivity, file, new ViewFileTask(downloadsFragment, file))) {
                    Map<String, Integer> map = FileTypesKt.extensionCategories;
                    String name = file.getName();
                    int category = FileTypesKt.getFileCategory(name);
                    // Categories 0 and 1 share the floating player path.
                    if (category == 0 || category == 1) {
                        ArrayList<ConversionQueue.Task> arrayList = ConversionQueue.queue;
                        // If this download is still queued in ConversionQueue, the user sees a
                        // transcoding notice instead of playback. A failure to show that dialog is
                        // only logged.
                        if (ConversionQueue.hasTask(downloadTask.getId())) {
                            AlertDialog.Builder alertBuilder = DarkTheme.createAlertBuilder(downloadsFragment.requireContext(), false);
                            alertBuilder.setMessage(R.string.transcoding_hint);
                            alertBuilder.setPositiveButton(android.R.string.ok, new DialogCallbackClickListener(IgnoreDialogClick.INSTANCE));
                            try {
                                alertBuilder.show();
                                return;
                            } catch (Exception e) {
                                Logger2.logError(e);
                                return;
                            }
                        }
                        List<DownloadTask> downloadedList = downloadsFragment.downloadeds;
                        ArrayList arrayList2 = new ArrayList();
                        for (Object obj : downloadedList) {
                            DownloadTask it = (DownloadTask) obj;
                            // The playlist takes file-backed downloads in categories 0 or 1 that
                            // are not queued for conversion, in the order of downloadeds.
                            boolean matches = DownloadsFragment.toContentUri(it) == null && ((FileTypesKt.getFileCategory(it.getFileName()) == 1 || FileTypesKt.getFileCategory(it.getFileName()) == 0) && !ConversionQueue.hasTask(it.getId()));
                            if (matches) {
                                arrayList2.add(obj);
                            }
                        }
                        ArrayList arrayList3 = new ArrayList();
                        Iterator iterator = arrayList2.iterator();
                        while (iterator.hasNext()) {
                            File file2 = ((DownloadTask) iterator.next()).getDestinationFile();
                            // Destination files that no longer exist are dropped, so the playlist
                            // holds only paths present at tap time.
                            if (file2.exists()) {
                                arrayList3.add(file2.getAbsolutePath());
                            }
                        }
                        // The request goes onto the main browser activity only when one exists.
                        // showFloatingVideo is called either way, so with no main activity no new
                        // request is stored before it runs.
                        BrowserActivity browserActivity = AppUtils.mainActivity;
                        if (browserActivity != null) {
                            String absolutePath = file.getAbsolutePath();
                            String strName = file.getName();
                            ResourceRequestInfo rrInfo = new ResourceRequestInfo(absolutePath, strName);
                            rrInfo.setSources(arrayList3);
                            browserActivity.tabContainer = rrInfo;
                        }
                        downloadPagesActivity.showFloatingVideo();
                        return;
                    }
                    // These checks nest. Category 2 falls through to the image preview at the end,
                    // 3 to the ebook and HTML branch, 4 to the file browser, and any other value
                    // to the package or fallback dialogs.
                    if (category != 2) {
                        if (category != 3) {
                            if (category != 4) {
                                // The value from readLowerCaseText is matched against the package
                                // extensions. A match on apk or xapk opens a text dialog whose
                                // callback offers the open choice.
                                if ("apk".equals(ViewUtils.readLowerCaseText(file)) || "xapk".equals(ViewUtils.readLowerCaseText(file))) {
                                    DialogsKt.showTextDialog(downloadPagesActivity, "", file.getName(), new ShowOpenChoiceDialog(downloadPagesActivity, file));
                                    return;
                                } else {
                                    AlertDialog.Builder alertBuilder2 = DarkTheme.createAlertBuilder(downloadPagesActivity, true);
                                    alertBuilder2.setCancelable(true);
                                    String title = file.getName();
                                    alertBuilder2.setTitle(title);
                                    // The two items, in this order, reach FileActionDialogListener
                                    // by index: 0 opens as plain text, 1 opens in another app.
                                    alertBuilder2.setItems(new String[]{downloadsFragment.getString(R.string.open_as_plain_text), downloadsFragment.getString(R.string.open_in_other_app)}, new FileActionDialogListener(downloadsFragment, file, downloadPagesActivity));
                                    alertBuilder2.create().show();
                                    return;
                                }
                            }
                            // Category 4 opens the file browser at the file's parent folder and
                            // passes the file itself as cacheOpenFile.
                            Intent intent = AnkoInternals.createIntent(downloadsFragment.requireContext(), FileActivity.class, new Pair[]{new Pair("file", file.getParentFile()), new Pair("cacheOpenFile", file)});
                            downloadsFragment.startActivity(intent);
                            return;
                        }
                        List<String> extensions = EbookFormats.extensions;
                        String extension = ViewUtils.readLowerCaseText(file);
                        // Files with a known ebook extension open in the reader. A txt file is an
                        // exception: it first gets a choice between the ebook reader and the
                        // default opener.
                        if (EbookFormats.extensions.contains(extension)) {
                            if ("txt".equals(ViewUtils.toLowerCaseText(FilesKt.getExtension(file)))) {
                                AlertDialog.Builder alertBuilder3 = DarkTheme.createAlertBuilder(downloadPagesActivity, true);
                                String name2 = file.getName();
                                alertBuilder3.setTitle(name2);
                                alertBuilder3.setItems(new String[]{Dimens.getStringRes(R.string.ebook_reader), Dimens.getStringRes(R.string.open_by_default)}, new OpenFileDialogListener(downloadsFragment, file));
                                alertBuilder3.create().show();
                                return;
                            }
                            Intent intent = AnkoInternals.createIntent(downloadsFragment.requireContext(), TxtEpubReaderActivity.class, new Pair[]{new Pair("file", file)});
                            downloadsFragment.startActivity(intent);
                            return;
                        }
                        // Other files in this category open in the HTML editor when isHtmlFile
                        // holds, and in an external app otherwise.
                        if (FileTypesKt.isHtmlFile(file)) {
                            Intent intent = AnkoInternals.createIntent(downloadsFragment.requireContext(), FileViewAndEditActivity.class, new Pair[]{new Pair("file", file)});
                            downloadsFragment.startActivity(intent);
                            return;
                        } else {
                            downloadPagesActivity.openWithExternalApp(file, true);
                            return;
                        }
                    }
                    List<DownloadTask> downloadedList2 = downloadsFragment.downloadeds;
                    ArrayList arrayList4 = new ArrayList();
                    for (Object obj2 : downloadedList2) {
                        DownloadTask it = (DownloadTask) obj2;
                        // The gallery takes only file-backed downloads of category 2, in the order
                        // of downloadeds.
                        boolean matches = DownloadsFragment.toContentUri(it) == null && FileTypesKt.getFileCategory(it.getFileName()) == 2;
                        if (matches) {
                            arrayList4.add(obj2);
                        }
                    }
                    // If the tapped task is not in the filtered list, the preview starts at the
                    // first image rather than at -1. For example, tapping the third image of five
                    // gives a start index of 2.
                    int length = arrayList4.indexOf(downloadTask);
                    if (length == -1) {
                        length = 0;
                    }
                    // collectionSizeOrDefault sizes the new list to the filtered count, and each
                    // image keeps its destination path and title.
                    ArrayList images = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList4, 10));
                    Iterator imageIterator = arrayList4.iterator();
                    while (imageIterator.hasNext()) {
                        DownloadTask item = (DownloadTask) imageIterator.next();
                        String path = item.getDestinationFile().getPath();
                        String title = item.getTitle();
                        images.add(new ImageItem(path, title));
                    }
                    downloadPagesActivity.showImagePreview(length, images, true, null);
                }
            }
        }
    }
}
