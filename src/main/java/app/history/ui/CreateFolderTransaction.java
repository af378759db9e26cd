package app.history.ui;

import alook.browser.AppUtils;
import alook.browser.UrlUtils;
import app.data.RecentSites;

public final class CreateFolderTransaction implements io.realm.u_2.a_2 {

    public final x9.n_2 folderHolder;
    public final x9.m_2 createAtHolder;
    public final String result;

    public CreateFolderTransaction(x9.n_2 folderHolder, x9.m_2 createAtHolder, String result) {
        this.folderHolder = folderHolder;
        this.createAtHolder = createAtHolder;
        this.result = result;
    }

    /**
     * The folder is built inside the transaction and stored in folderHolder, so the caller can
     * read it afterwards. The title goes through formatFolderName.
     */
    @Override
    public final void b(io.realm.u_2 realm) {
        x9.n_2 $bookmarkFolder = folderHolder;
        x9.m_2 $createAt = createAtHolder;
        String $result = result;
        x9.g_2.e($bookmarkFolder, "$bookmarkFolder");
        x9.g_2.e($createAt, "$createAt");
        x9.g_2.e($result, "$result");
        $bookmarkFolder.a = new RecentSites();
        ((RecentSites)
                ($bookmarkFolder.a)
        ).setCreateAt($createAt.a);

        ((RecentSites)
                ($bookmarkFolder.a)
        ).setTitle(
                UrlUtils.formatFolderName($result)
        );

        // The new folder goes to the default realm, not the realm argument.
        AppUtils.getDefaultRealm().v0(
                (io.realm.b0_2)
                        ($bookmarkFolder.a)
        );
    }
}
