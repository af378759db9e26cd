/*
 * Finds script groups that are due for an automatic update and starts the update chain. It does
 * nothing while syncing is off, while a lastException is recorded, or while an update is already
 * running. Otherwise it selects groups with auto update enabled, a last check more than a day old,
 * and a header that resolves a resource for their URL. It collects their uuids, sets isUpdating
 * and passes them to publishNext with a new counter.
 */
package app.userscript;

import app.data.PageGroup;
import kotlin.io.CloseableKt;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Iterator;
import io.realm.Realm;
import io.realm.RealmResults;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ScriptUpdateChecker implements Runnable {
    @Override
    public final void run() {
        if (!UserScriptStore.isSyncing || UserScriptStore.lastException != null || UserScriptStore.isUpdating) {
            return;
        }
        // 86,400,000 ms is 24 hours; for example, at a clock of 100,000,000 the cutoff is
        // 13,600,000, and lessThan keeps only groups checked strictly before it.
        long time = System.currentTimeMillis() - 86400000L;
        Realm realm = Realm.getDefaultInstance();
        ArrayList arrayList2;
        try {
            Intrinsics.checkNotNullExpressionValue(realm, "realm");
            RealmQuery query = realm.where(PageGroup.class);
            query.equalTo("autoUpdateEnabled", Boolean.TRUE);
            query.lessThan("lastUpdateCheckAt", time);
            RealmResults results = query.findAll();
            ArrayList arrayList = new ArrayList();
            Iterator it = results.iterator();
            while (true) {
                Iterator resultsIterator = it;
                if (!resultsIterator.hasNext()) {
                    break;
                }
                Object next = resultsIterator.next();
                PageGroup pageGroup = (PageGroup) next;
                DependencyHeader.Companion companion = DependencyHeader.Companion;
                String header = pageGroup.getHeader();
                companion.getClass();
                // Only groups whose parsed header yields an update URL from their own address are kept.
                if (DependencyHeader.Companion.parse(header).findResource(pageGroup.getUrl()) != null) {
                    arrayList.add(next);
                }
            }
            arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                arrayList2.add(((PageGroup) it2.next()).getUuid());
            }
        } catch (Throwable th) {
            CloseableKt.closeFinally(realm, th);
            throw th;
        }
        CloseableKt.closeFinally(realm, null);
        // With nothing due, isUpdating stays false and the store is left as it was.
        if (!arrayList2.isEmpty()) {
            UserScriptStore.isUpdating = true;
            // The new IntRef starts at 0, so publishNext begins at the first uuid.
            UserScriptStore.publishNext(new Ref.IntRef(), arrayList2);
        }
    }
}
