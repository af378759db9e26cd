/*
 * Deletes the file held by a download entry when run; the boolean File.delete returns is not
 * checked, so a missing or undeletable file passes silently.
 */
package app.userscript;

import kotlin.jvm.internal.Intrinsics;

public final class PendingEntryDeleteTask implements Runnable {

    public final DownloadManager2.DownloadEntry entry;

    @Override
    public final void run() {
        DownloadManager2.DownloadEntry entry = this.entry;
        Intrinsics.checkNotNullParameter(entry, "$entry");
        entry.file.delete();
    }

    public PendingEntryDeleteTask(DownloadManager2.DownloadEntry entry) {
        this.entry = entry;
    }

}
