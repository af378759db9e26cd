package app.history.ui;

import alook.browser.UrlUtils;
import app.data.RecentSites;

public final class RenameFolderTransaction implements io.realm.u_2.a_2 {

    public final RecentSites folder;
    public final String result;

    public RenameFolderTransaction(RecentSites folder, String result) {
        this.folder = folder;
        this.result = result;
    }

    /**
     * The title goes through formatFolderName, as on creation, and then the folder is touched.
     */
    @Override
    public final void b(io.realm.u_2 realm) {
        RecentSites $bookmarkFolder = folder;
        String $result = result;
        x9.g_2.e($bookmarkFolder, "$bookmarkFolder");
        x9.g_2.e($result, "$result");
        $bookmarkFolder.setTitle(
                UrlUtils.formatFolderName($result)
        );
        $bookmarkFolder.touch();
    }
}
