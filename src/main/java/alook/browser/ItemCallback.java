package alook.browser;

import app.data.DownloadTask;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

/**
 * The target type depends on which method runs: a z3.n0_2.b_2 for a, a DownloadTask for b.
 */
public final class ItemCallback implements Realm.Transaction, u5.q_2.a_2 {
    public final Object target;

    public ItemCallback(Object obj) {
        this.target = obj;
    }

    @Override // u5.q_2.a_2
    public final void a(Object it) {
        z3.n0_2.b_2 holder = (z3.n0_2.b_2) this.target;
        ((z3.i2_2.b_2) it).Q(holder.this$0.K);
    }

    @Override // Realm.Transaction
    public final void execute(Realm realm) {
        DownloadTask downloadTask = (DownloadTask) this.target;
        Intrinsics.checkNotNullParameter(downloadTask, "$downloadModel");
        // This uses the default realm, not the realm passed in.
        AppUtils.getDefaultRealm().copyToRealmOrUpdate(downloadTask);
    }
}
