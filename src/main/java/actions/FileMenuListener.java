/*
 * Shows a bottom-sheet action menu for a download row. Nothing happens if the task is no longer a
 * valid Realm object or the host is not a BaseBrowserActivity. For a content Uri the menu offers
 * only opening in another app and deleting. For a file-backed download it shows a size and
 * modification-time line and a longer list of actions, and disables the ones that need the file on
 * disk when the file is missing.
 */
package actions;

import alook.browser.BaseBrowserActivity;
import alook.browser.Dimens;
import alook.browser.R;
import alook.browser.UrlUtils;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.data.DownloadTask;
import app.download.ConversionQueue;
import app.ui.BottomSheetMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import io.realm.RealmObject;

public final class FileMenuListener implements View.OnClickListener {
    public final DownloadTask model;
    public final DownloadsFragment owner;
    /**
     * A non-null uri switches the menu to the short content-Uri form.
     */
    public final Uri uri;

    public FileMenuListener(DownloadTask downloadTask, DownloadsFragment downloadsFragment, Uri uri) {
        this.model = downloadTask;
        this.owner = downloadsFragment;
        this.uri = uri;
    }

    @Override
    public final void onClick(final View view) {
        final DownloadTask downloadTask = this.model;
        final DownloadsFragment downloadsFragment = this.owner;
        final Uri uri = this.uri;
        if (RealmObject.isValid(downloadTask)) {
            FragmentActivity activity = downloadsFragment.getActivity();
            final BaseBrowserActivity baseBrowserActivity = activity instanceof BaseBrowserActivity ? (BaseBrowserActivity) activity : null;
            if (baseBrowserActivity != null) {
                if (uri != null) {
                    BottomSheetMenu build = BottomSheetMenu.Builder.ofView(view, baseBrowserActivity);
                    build.title = downloadTask.getTitle();
                    BottomSheetMenu.addItemRes(build, R.string.open_in_other_app, false, false, new OpenUriAction(downloadsFragment, baseBrowserActivity, uri), 6);
                    BottomSheetMenu.addItemRes(build, R.string.delete, true, false, new ShowListAction(downloadsFragment, downloadTask, view), 4);
                    build.showPopup();
                    return;
                }
                final File file = downloadTask.getDestinationFile();
                final boolean fileMissing = !file.exists();
                FragmentActivity activity2 = downloadsFragment.getActivity();
                // This throws a NullPointerException if the fragment has lost its activity since
                // the earlier lookup.
                Objects.requireNonNull(activity2);
                BottomSheetMenu menuBuild = BottomSheetMenu.Builder.ofView(view, activity2);
                menuBuild.title = downloadTask.getTitle();
                String msg = Dimens.getStringRes(R.string.file_not_exist);
                // The message starts as the missing-file text. An existing path shows its
                // last-modified time instead, and a regular file also gets a size prefix. For
                // example, a 2048-byte file gives 2048B, the formatSize text in parentheses, a
                // slash, then the time.
                if (!fileMissing) {
                    msg = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified()));
                    if (file.isFile()) {
                        msg = file.length() + "B (" + UrlUtils.formatSize(file.length()) + ") / " + msg;
                    }
                }
                menuBuild.message = msg;
                BottomSheetMenu.addItemRes(menuBuild, R.string.redownload, false, false, new OpenItemInActivity(baseBrowserActivity, downloadTask), 6);
                BottomSheetMenu.addItemRes(menuBuild, R.string.copy_url, false, false, new CopyTextAction(baseBrowserActivity, downloadTask), 6);
                // Actions that need the file on disk receive fileMissing as their disabled flag,
                // while redownload, copy URL and delete always stay enabled.
                BottomSheetMenu.addItemRes(menuBuild, R.string.share_file, false, fileMissing, new OpenFileAction(baseBrowserActivity, file), 2);
                ArrayList<ConversionQueue.Task> arrayList = ConversionQueue.queue;
                // Renaming is disabled while the file is missing or still being transcoded
                boolean renameDisabled = fileMissing || ConversionQueue.hasTask(downloadTask.getId());
                BottomSheetMenu.addItemRes(menuBuild, R.string.rename, false, renameDisabled, new RenameDialogAction(file, baseBrowserActivity, downloadsFragment, downloadTask), 2);
                BottomSheetMenu.addItemRes(menuBuild, R.string.open_in_folder, false, fileMissing, new ShowFileAction(baseBrowserActivity, file), 2);
                BottomSheetMenu.addItemRes(menuBuild, R.string.open_in_other_app, false, fileMissing, new SaveFileAction(baseBrowserActivity, file), 2);
                BottomSheetMenu.addItemRes(menuBuild, R.string.delete, true, false, new ConfirmDeleteAction(downloadsFragment, downloadTask, view), 4);
                menuBuild.showPopup();
            }
        }
    }
}
