/*
 * Saves one download entry into the download folder, doing nothing if the entry is already
 * aborted. When the folder is the public Downloads directory and the app cannot write it directly
 * on this API level, the file goes through DownloadManager2.saveToMediaStore; otherwise saveToFile
 * writes it into the folder. The mode string overwrite turns on overwriting, and any exception
 * ends in DownloadManager2.fail for the entry.
 */
package app.userscript;

import android.os.Build;
import android.os.Environment;

import app.action.AsyncExecutor;

import actions.FolderSiteManager;

import alook.browser.AppUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import kotlin.jvm.internal.Intrinsics;

public final class FileSaveTask implements Runnable {
    public final DownloadManager2.DownloadEntry entry;
    public final String mode;
    public final String fileName;

    @Override
    public final void run() {
        DownloadManager2.DownloadEntry entry = this.entry;
        String mode = this.mode;
        String targetName = this.fileName;
        Intrinsics.checkNotNullParameter(entry, "$entry");
        try {
            if (entry.aborted) {
                return;
            }
            File downloadDir = FolderSiteManager.getDownloadDir();
            // Intrinsics.areEqual accepts null, so a null mode or any other string means no
            // overwrite.
            boolean overwrite = Intrinsics.areEqual(mode, "overwrite");
            // Folders other than the public Downloads directory skip the permission check and are
            // always written as plain files.
            if (Intrinsics.areEqual(downloadDir, FolderSiteManager.getDownloadsDir())) {
                ExecutorService executorService = DownloadManager2.executor;
                // On API 30 and later this needs all-files access; on API 29 legacy storage and a
                // writable folder. Below 29 (no MediaStore downloads) the folder is written directly.
                boolean canWriteMainStorage = Build.VERSION.SDK_INT >= 30 ? Environment.isExternalStorageManager() : Build.VERSION.SDK_INT < 29 || Environment.isExternalStorageLegacy() && downloadDir.canWrite();
                if (!canWriteMainStorage) {
                    try {
                        Intrinsics.checkNotNullExpressionValue(targetName, "targetName");
                        DownloadManager2.saveToMediaStore(entry, targetName, overwrite);
                        return;
                    } catch (SecurityException exception) {
                        // Without overwrite, a denied MediaStore write posts a ContextAction for
                        // the entry and name instead of failing; with overwrite the exception is
                        // rethrown to the outer catch and reported through fail.
                        if (!overwrite) {
                            AsyncExecutor.post(AppUtils.getAppContext(), new ContextAction(entry, targetName));
                            return;
                        }
                        throw exception;
                    }
                }
            }
            ExecutorService executorService2 = DownloadManager2.executor;
            Intrinsics.checkNotNullExpressionValue(targetName, "targetName");
            DownloadManager2.saveToFile(entry, downloadDir, targetName, overwrite);
        } catch (Exception exception2) {
            ExecutorService executorService3 = DownloadManager2.executor;
            DownloadManager2.fail(entry, exception2);
        }
    }

    public FileSaveTask(DownloadManager2.DownloadEntry entry, String mode, String fileName) {
        this.entry = entry;
        this.mode = mode;
        this.fileName = fileName;
    }
}
