package alook.browser;

import app.data.DownloadTask;
import app.data.Site;
import app.guard.g_2;

/**
 * Realm transaction body. Type 0 passes a DownloadTask to p0 on AppUtils.getDefaultRealm() rather
 * than on the realm argument. Other types mark a Site.
 */
public final class RealmTransactionAction implements io.realm.u_2.a_2 {
    public final int type;
    public final io.realm.d0_2 downloadModel;

    public RealmTransactionAction(io.realm.d0_2 downloadModel, int type) {
        this.type = type;
        this.downloadModel = downloadModel;
    }

    @Override
    public final void b(io.realm.u_2 it) {
        switch (type) {
            case 0: {
                DownloadTask downloadModel = (DownloadTask) this.downloadModel;
                g_2.e(downloadModel, "$downloadModel");
                AppUtils.getDefaultRealm().p0(downloadModel);
                break;
            }
            default: {
                Site site = (Site) this.downloadModel;
                g_2.e(site, "$site");
                // Setting marked to true inside the transaction is what persists the mark.
                site.setMarked(true);
                break;
            }
        }
    }

}
