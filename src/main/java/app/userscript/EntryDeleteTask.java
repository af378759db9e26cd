/*
 * Deletes the file of one download entry when run, so the deletion can be handed to an executor or
 * handler instead of running on the caller's thread.
 */
package app.userscript;

import kotlin.jvm.internal.Intrinsics;

public final class EntryDeleteTask implements Runnable {

    public final DownloadManager2.DownloadEntry entry;

    @Override
    public final void run() {
        DownloadManager2.DownloadEntry entry = this.entry;
        Intrinsics.checkNotNullParameter(entry, "$entry");
        entry.file.delete();
    }

    public EntryDeleteTask(DownloadManager2.DownloadEntry entry) {
        this.entry = entry;
    }

}
