package app.userscript;

import app.data.PageGroup;
import util.DensityUtils;
import io.realm.RealmFieldType;
import io.realm.RealmQuery;
import io.realm.internal.OsResults;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Finds page groups with auto-update enabled whose last check is more than a day old, and passes
 * their UUIDs to UserScriptStore as one batch.
 */
public final class ScriptUpdateChecker implements Runnable {
    @Override
    public final void run() {
        // Skips the run when syncing is off, after a recorded failure, or while a previous batch
        // is pending, so batches never overlap.
        if (!UserScriptStore.isSyncing || UserScriptStore.lastException != null || UserScriptStore.isPending) {
            return;
        }
        // The cutoff is one day back: 86400000 ms = 24 × 60 × 60 × 1000.
        long time = System.currentTimeMillis() - 86400000L;
        io.realm.u_2 realm = io.realm.u_2.s0();
        ArrayList arrayList2;
        try {
            x9.g_2.d(realm, "realm");
            RealmQuery query = realm.w0(PageGroup.class);
            query.e("autoUpdateEnabled", Boolean.TRUE);
            query.b.J();
            j9.c_2 descriptor = query.d.g("lastUpdateCheckAt", RealmFieldType.INTEGER);
            query.c.l(time, descriptor.d(), descriptor.e());
            io.realm.g0_2 results = query.h();
            ArrayList arrayList = new ArrayList();
            Iterator it = results.iterator();
            while (true) {
                OsResults.a_2 resultsIterator = (OsResults.a_2) it;
                if (!resultsIterator.hasNext()) {
                    break;
                }
                Object next = resultsIterator.next();
                PageGroup pageGroup = (PageGroup) next;
                DependencyHeader.Companion companion = DependencyHeader.Companion;
                String header = pageGroup.getHeader();
                companion.getClass();
                // Only groups whose parsed header yields a match for their own key are kept.
                if (DependencyHeader.Companion.parse(header).find(pageGroup.getKey()) != null) {
                    arrayList.add(next);
                }
            }
            arrayList2 = new ArrayList(o9.h_2.o(arrayList, 10));
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                arrayList2.add(((PageGroup) it2.next()).getUuid());
            }
        } catch (Throwable th) {
            DensityUtils.closeFinally(realm, th);
            throw th;
        }
        DensityUtils.closeFinally(realm, null);
        if (!arrayList2.isEmpty()) {
            // Set before publishing so that a run starting meanwhile returns early.
            UserScriptStore.isPending = true;
            UserScriptStore.publishNext(new x9.l_2(), arrayList2);
        }
    }
}
