package app.userscript;

public final class EntryDeleteTask implements Runnable {

    public final DownloadManager2.DownloadEntry entry;

    @Override
    public final void run() {
        DownloadManager2.DownloadEntry entry = this.entry;
        x9.g_2.e(entry, "$entry");
        // File.delete reports failure only through its return value, which is ignored here, so no
        // exception follows.
        entry.file.delete();
    }

    public EntryDeleteTask(DownloadManager2.DownloadEntry entry) {
        this.entry = entry;
    }

}
