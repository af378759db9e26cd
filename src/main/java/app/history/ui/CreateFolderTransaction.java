/*
 * Realm transaction body that builds a new RecentSites folder, sets its createAt from the shared
 * holder and its title from the entered name after formatFolderName, then writes it with
 * insertOrUpdate. The new object is left in folderHolder, so code holding the same Ref can read it
 * once the transaction has run. The timestamp is whatever the caller stored in createAtHolder
 * before execute.
 */
package app.history.ui;

import alook.browser.AppUtils;
import alook.browser.UrlUtils;
import app.data.RecentSites;
import io.realm.Realm;
import io.realm.RealmModel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class CreateFolderTransaction implements Realm.Transaction {

    public final Ref.ObjectRef folderHolder;
    public final Ref.LongRef createAtHolder;
    public final String result;

    public CreateFolderTransaction(Ref.ObjectRef folderHolder, Ref.LongRef createAtHolder, String result) {
        this.folderHolder = folderHolder;
        this.createAtHolder = createAtHolder;
        this.result = result;
    }

    @Override
    public final void execute(Realm realm) {
        Ref.ObjectRef $bookmarkFolder = folderHolder;
        Ref.LongRef $createAt = createAtHolder;
        String $result = result;
        Intrinsics.checkNotNullParameter($bookmarkFolder, "$bookmarkFolder");
        Intrinsics.checkNotNullParameter($createAt, "$createAt");
        Intrinsics.checkNotNullParameter($result, "$result");
        // Each run creates a fresh object and replaces any earlier value in the holder.
        $bookmarkFolder.element = new RecentSites();
        ((RecentSites)
                ($bookmarkFolder.element)
        ).setCreateAt($createAt.element);

        ((RecentSites)
                ($bookmarkFolder.element)
        ).setTitle(
                UrlUtils.formatFolderName($result)
        );

        AppUtils.getDefaultRealm().insertOrUpdate(
                (RealmModel)
                        ($bookmarkFolder.element)
        );
    }
}
