/*
 * Runs a file search for FileSearchActivity and posts the outcome to the activity's handler. The
 * searched folders are the activity's folder plus, when that folder is the external root, an SD
 * card location. FileSearcher.search gets the query, these folders and a FileSearchBatchPoster
 * built from the activity and requestId. Success posts SearchCompleteTask and failure posts
 * SearchErrorTask, both tagged with requestId so the activity can ignore stale outcomes.
 */
package app.ui.listeners;

import alook.browser.files.activity.FileSearchActivity;
import alook.browser.files.activity.FileSearchBatchPoster;

import android.os.Build;

import actions.FolderSiteManager;
import app.file.FileSearchProgress;
import app.file.FileSearcher;
import logging.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

    public final class SearchTask implements Runnable {

        public final FileSearchActivity activity;

        public final String query;

        public final int requestId;

        public SearchTask(FileSearchActivity activity, String query, int requestId) {
            this.activity = activity;
            this.query = query;
            this.requestId = requestId;
        }

        @Override
        public final void run() {
            FileSearchActivity $this$startSearch = this.activity;
            String $query = this.query;
            int $requestId = this.requestId;
            Intrinsics.checkNotNullParameter($this$startSearch, "this$0");
            Intrinsics.checkNotNullParameter($query, "$query");
            try {
                // keeps the InterruptedException handler below legal
                if (false) {
                    throw (InterruptedException) null;
                }
                File[] fileArr = new File[1];
                File file = $this$startSearch.folder;
                Object obj = "folder";
                // A null folder throws Kotlin's uninitialized-property exception named "folder".
                // The Exception handler below catches it and, unless the thread is interrupted,
                // reports it to Logger2 and posts it as a search error.
                if (file != null) {
                    fileArr[0] = file;
                    ArrayList searchFolders = CollectionsKt.arrayListOf(fileArr);
                    File file2 = $this$startSearch.folder;
                    if (file2 != null) {
                        // Only the external root gets the extra folder. From SDK 30 the SD card
                        // root is used and below it the SD card directory, and a null result adds
                        // nothing.
                        if (Intrinsics.areEqual(file2, FolderSiteManager.getExternalRoot())) {
                            File sdCardDir;
                            if (Build.VERSION.SDK_INT >= 30) {
                                sdCardDir = FolderSiteManager.getSdCardRoot();
                            } else {
                                sdCardDir = FolderSiteManager.getSdCardDir();
                            }
                            if (sdCardDir != null) {
                                searchFolders.add(sdCardDir);
                            }
                        }
                        FileSearchBatchPoster results = new FileSearchBatchPoster($this$startSearch, $requestId);
                        FileSearchProgress results2 = new FileSearcher(0).search($query, searchFolders, results);
                        $this$startSearch.handler.post(new SearchCompleteTask($this$startSearch, $requestId, results2));
                        return;
                    }
                    obj = "folder";
                }
                Intrinsics.throwUninitializedPropertyAccessException((String) obj);
                throw null;
            } catch (InterruptedException e) {
            } catch (Exception e2) {
                // An interrupted thread posts nothing, so no error appears for it. IOException and
                // SecurityException are still shown to the user but are not passed to
                // Logger2.reportError, which receives only other exceptions.
                if (!Thread.currentThread().isInterrupted()) {
                    if (!(e2 instanceof IOException) && !(e2 instanceof SecurityException)) {
                        Logger2.reportError(e2);
                    }
                    $this$startSearch.handler.post(new SearchErrorTask($this$startSearch, $requestId, e2));
                }
            }
        }
    }
