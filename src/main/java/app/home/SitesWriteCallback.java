package app.home;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import io.realm.Realm;

/** Writes the target, an ArrayList of sites, inside a Realm transaction. */
public final class SitesWriteCallback implements Realm.Transaction {
    public final Object target;

    public SitesWriteCallback(Object obj) {
        this.target = obj;
    }

    @Override
    public final void execute(Realm realm) {
        ArrayList sites = (ArrayList) this.target;
        Intrinsics.checkNotNullParameter(sites, "$sites");
        // Writing outside a transaction throws rather than silently skipping.
        realm.insertOrUpdate(sites);
    }
}
