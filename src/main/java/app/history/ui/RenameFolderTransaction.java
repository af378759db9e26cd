/*
 * Realm transaction body that renames an existing folder. The entered text passes through
 * UrlUtils.formatFolderName before it is stored as the title, and then touch is called on the
 * folder.
 */
package app.history.ui;

import alook.browser.UrlUtils;
import app.data.RecentSites;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class RenameFolderTransaction implements Realm.Transaction {

    public final RecentSites folder;
    public final String result;

    public RenameFolderTransaction(RecentSites folder, String result) {
        this.folder = folder;
        this.result = result;
    }

    @Override
    public final void execute(Realm realm) {
        RecentSites $bookmarkFolder = folder;
        String $result = result;
        Intrinsics.checkNotNullParameter($bookmarkFolder, "$bookmarkFolder");
        Intrinsics.checkNotNullParameter($result, "$result");
        $bookmarkFolder.setTitle(
                UrlUtils.formatFolderName($result)
        );
        // touch runs in the same transaction as the title change, so both writes commit together.
        $bookmarkFolder.touch();
    }
}
