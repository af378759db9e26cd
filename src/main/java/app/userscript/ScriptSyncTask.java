/*
 * Applies a restore plan of UserScriptRestoreEntry items in fixed phases and reports the result on
 * the UI thread. It prepares every backup's content, then writes all contents through
 * UserScriptStore before any database work. Inside one realm it records each script's existing
 * value keys and runs ScriptReorderTransaction over the plan. Then, for entries that carry values,
 * it raises the per-script revision and, while UserScriptStore.isPending, passes an update to
 * N._V_ZOO. It ends by publishing the catalog and deleting unused files. An Exception in any phase
 * goes to ExceptionDeliverer, and files already written stay in place.
 */
package app.userscript;

import J.N;

import app.action.AsyncExecutor;
import app.data.BaseRecord;
import alook.browser.AppUtils;
import kotlin.io.CloseableKt;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import io.realm.Realm;
import io.realm.RealmResults;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

public final class ScriptSyncTask implements Runnable {
    public final List plan;
    public final Function1 callback;

    public ScriptSyncTask(List list, Function1 restoreCallback) {
        this.plan = list;
        this.callback = restoreCallback;
    }

    @Override
    public final void run() {
        List list = this.plan;
        Function1 callback = this.callback;
        Intrinsics.checkNotNullParameter(list, "$plan");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        try {
            // Every content is prepared before any is written, so a failure in preparation stops
            // the restore before any file is changed.
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ((UserScriptRestoreEntry) it.next()).backup.content.prepare();
            }
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                UserScriptRestoreEntry userScriptRestoreEntry = (UserScriptRestoreEntry) it2.next();
                UserScriptStore.INSTANCE.getClass();
                UserScriptStore.writeContents(userScriptRestoreEntry.backup.content);
            }
            Realm realm = Realm.getDefaultInstance();
            try {
                // The capacity comes from the plan size with a floor of 16; for example, 3 entries
                // give mapCapacity 4, raised to 16, and 30 entries give 40.
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(list, 10));
                if (capacity < 16) {
                    capacity = 16;
                }
                // Keys are captured before the reorder transaction, so they reflect the records
                // stored before this restore.
                LinkedHashMap existingKeys = new LinkedHashMap(capacity);
                Iterator it3 = list.iterator();
                while (it3.hasNext()) {
                    UserScriptRestoreEntry entry = (UserScriptRestoreEntry) it3.next();
                    String uuid = entry.uuid;
                    Intrinsics.checkNotNullExpressionValue(realm, "realm");
                    RealmQuery query = realm.where(BaseRecord.class);
                    query.equalTo("scriptUUID", entry.uuid);
                    RealmResults results = query.findAll();
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(results, 10));
                    Iterator it4 = results.iterator();
                    while (true) {
                        Iterator resultsIterator = it4;
                        if (!resultsIterator.hasNext()) {
                            break;
                        }
                        arrayList.add(((BaseRecord) resultsIterator.next()).getKey());
                    }
                    // A uuid that appears twice in the plan keeps one set, the one from its last
                    // occurrence.
                    existingKeys.put(uuid, CollectionsKt.toSet(arrayList));
                }
                realm.executeTransaction(new ScriptReorderTransaction(list));
                Iterator it5 = list.iterator();
                while (it5.hasNext()) {
                    UserScriptRestoreEntry restoreEntry = (UserScriptRestoreEntry) it5.next();
                    Map<String, String> patches = restoreEntry.backup.values;
                    if (patches != null) {
                        String uuid = restoreEntry.uuid;
                        Pair<String, Boolean> pair = new Pair<>(uuid, Boolean.FALSE);
                        // Revisions are stored per (uuid, false) pair in a static map shared with
                        // UserScriptStore.
                        HashMap<Pair<String, Boolean>, Long> hashMap = UserScriptStore.revisions;
                        Long stored = hashMap.get(pair);
                        long previous = 0;
                        if (stored != null) {
                            previous = stored.longValue();
                        }
                        // A missing entry counts as 0, so a script's first restore produces
                        // revision 1 and the next one 2.
                        long revision = 1 + previous;
                        hashMap.put(pair, Long.valueOf(revision));
                        if (UserScriptStore.isPending) {
                            String source = "";
                            // The deleted list holds the earlier keys missing from the backup; for
                            // example, stored {a, b, c} with backup values {b} gives ["a", "c"].
                            // getValue cannot fail, because every plan uuid was added to
                            // existingKeys above.
                            String jSONObject = new JSONObject().put("revision", revision).put("source", source).put("updates", new JSONObject(patches)).put("deleted", new JSONArray(SetsKt.minus((Set) MapsKt.getValue(existingKeys, uuid), patches.keySet()))).toString();
                            N._V_ZOO(0, false, uuid, jSONObject);
                        }
                    }
                }
                UserScriptStore.INSTANCE.getClass();
                // Publishing and cleanup run after the transaction, so they see the restored order
                // and records.
                UserScriptStore.publishCatalog(realm);
                UserScriptStore.deleteUnusedFiles(realm);
            } catch (Throwable th) {
                CloseableKt.closeFinally(realm, th);
                throw th;
            }
            CloseableKt.closeFinally(realm, null);
            AsyncExecutor.runOnUiThread(AppUtils.getAppContext(), new CompletionCallback(callback));
        } catch (Exception e) {
            AsyncExecutor.runOnUiThread(AppUtils.getAppContext(), new ExceptionDeliverer(callback, e));
        }
    }
}
