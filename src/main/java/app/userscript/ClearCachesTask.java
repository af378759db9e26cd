/*
 * Wipes per-script stored values and flagged revision entries in UserScriptStore and, once the
 * store is marked pending, pushes an empty value set at revision 0 for each script name that had
 * values.
 */
package app.userscript;

import com.torbelix.xwalk.refactor.XWalkContent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ClearCachesTask implements Runnable {

    @Override // java.lang.Runnable
    public final void run() {
        HashMap<String, LinkedHashMap<String, String>> privateValues = UserScriptStore.privateValues;
        Set<String> set = privateValues.keySet();
        Intrinsics.checkNotNullExpressionValue(set, "privateValues.keys");
        // The names are copied to a list before clear, because the key set is a live view that
        // would empty with the map.
        Iterable names = CollectionsKt.toList(set);
        privateValues.clear();

        Iterable revisionKeys = UserScriptStore.revisions.keySet();
        Intrinsics.checkNotNullExpressionValue(revisionKeys, "revisions.keys");
        Iterator iterator = revisionKeys.iterator();
        // Drop the revision entries whose flag is set
        while (iterator.hasNext()) {
            Pair key = (Pair) iterator.next();
            Intrinsics.checkNotNullParameter(key, "it");
            if ((Boolean) key.getSecond()) {
                // Removing through the key-set iterator deletes the entry from the revisions map
                // itself.
                iterator.remove();
            }
        }

        if (UserScriptStore.isPending) {
            for (String name : (Iterable<String>) names) {
                XWalkContent.h(name, "{\"values\":{},\"revision\":0}", true);
            }
        }
    }
}
