/*
 * Realm transaction that restores a planned set of script backups. It first rematches the backups
 * against the stored scripts and requires the resulting pairs of uuid and expected version to
 * equal the plan's pairs in order; otherwise it throws IllegalStateException and nothing is
 * written. Scripts outside the plan are then renumbered from 0 in their current position order.
 * Each planned script is deleted and recreated from its backup after them, in plan order, along
 * with its files and, when the backup has them, its stored values.
 */
package app.userscript;

import io.realm.RealmQuery;
import java.util.Iterator;
import app.data.BaseRecord;
import app.data.PageGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ScriptReorderTransaction implements Realm.Transaction {
    /**
     * List of UserScriptRestoreEntry, in the order the restored scripts should take.
     */
    public final List plan;

    public ScriptReorderTransaction(List plan) {
        this.plan = plan;
    }

    @Override // Realm.Transaction
    public final void execute(Realm realm) {
        final Iterable plan = this.plan;
        Intrinsics.checkNotNullParameter(plan, "$plan");
        ArrayList backups = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(plan, 10));
        for (UserScriptRestoreEntry entry : (Iterable<UserScriptRestoreEntry>) plan) {
            backups.add(entry.backup);
        }
        Intrinsics.checkNotNullExpressionValue(realm, "writable");
        // Recomputes the matches from what is stored now, so a plan built earlier is checked
        // against the current rows.
        ArrayList matched = ScriptBackup.matchScripts(backups, realm.where(PageGroup.class).findAll());
        ArrayList current = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(matched, 10));
        for (UserScriptRestoreEntry entry : (ArrayList<UserScriptRestoreEntry>) matched) {
            String uuid = entry.uuid;
            String expectedVersion = entry.expectedVersion;
            current.add(new Pair(uuid, expectedVersion));
        }
        ArrayList planned = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(plan, 10));
        for (UserScriptRestoreEntry entry : (Iterable<UserScriptRestoreEntry>) plan) {
            String uuid = entry.uuid;
            String expectedVersion = entry.expectedVersion;
            planned.add(new Pair(uuid, expectedVersion));
        }
        // Pair lists compare element by element, so any difference in order, count, uuid or
        // expected version aborts the restore.
        if (!Intrinsics.areEqual(current, planned)) {
            throw new IllegalStateException("脚本已修改，请重新打开备份".toString());
        }
        ArrayList uuids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(plan, 10));
        for (UserScriptRestoreEntry entry : (Iterable<UserScriptRestoreEntry>) plan) {
            uuids.add(entry.uuid);
        }
        // Set of planned uuids used for lookup; duplicate uuids in the plan collapse here.
        final Set selected = CollectionsKt.toSet(uuids);
        RealmQuery sortedQuery = realm.where(PageGroup.class);
        sortedQuery.sort("position");
        RealmResults sorted = sortedQuery.findAll();
        // Iterating the position-sorted results keeps the unplanned scripts in their existing
        // relative order.
        ArrayList unselected = new ArrayList<>();
        Iterator iterator = sorted.iterator();
        while (iterator.hasNext()) {
            Object script = iterator.next();
            if (!selected.contains(((PageGroup) script).getUuid())) {
                unselected.add(script);
            }
        }
        int index = 0;
        int position = 0;
        for (Object script : unselected) {
            int nextPosition = position + 1;
            // Guard for the indexed loop; it is reached only if the counter wraps past
            // Integer.MAX_VALUE.
            if (position < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            ((PageGroup) script).setPosition(position);
            position = nextPosition;
        }
        for (Object item : plan) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            UserScriptRestoreEntry restoreEntry = (UserScriptRestoreEntry) item;
            UserScriptBackupEntry backupEntry = restoreEntry.backup;
            PageGroup backupScript = backupEntry.script;
            RealmQuery existingQuery = realm.where(PageGroup.class);
            existingQuery.equalTo("uuid", restoreEntry.uuid);
            PageGroup existing = (PageGroup) existingQuery.findFirst();
            // File rows are deleted explicitly, because deleting a Realm object does not delete
            // the objects it links to.
            if (existing != null) {
                RealmList files = existing.getFiles();
                if (files != null) {
                    files.deleteAllFromRealm();
                }
            }
            if (existing != null) {
                existing.deleteFromRealm();
            }
            // Old values are cleared only when the backup carries values; a backup without values
            // keeps the script's existing ones.
            if (backupEntry.values != null) {
                RealmQuery valuesQuery = realm.where(BaseRecord.class);
                valuesQuery.equalTo("scriptUUID", restoreEntry.uuid);
                valuesQuery.findAll().deleteAllFromRealm();
            }
            // Recreated under the same uuid, so values keyed by that uuid stay tied to the
            // restored script.
            PageGroup restored = realm.createObject(PageGroup.class, restoreEntry.uuid);
            String source = backupScript.getSource();
            restored.getClass();
            Intrinsics.checkNotNullParameter(source, "<set-?>");
            restored.setSource(source);
            restored.setCreatedAt(backupScript.getCreatedAt());
            restored.setUpdatedAt(backupScript.getUpdatedAt());
            restored.setEnabled(backupScript.isEnabled());
            restored.setAutoUpdate(backupScript.isAutoUpdate());
            restored.setOriginUrl(backupScript.getOriginUrl());
            restored.setSourcePageUrl(backupScript.getSourcePageUrl());
            String contentHash = backupScript.getDescription();
            Intrinsics.checkNotNullParameter(contentHash, "<set-?>");
            restored.setContentHash(contentHash);
            // Planned scripts follow the unplanned ones: with 3 unplanned scripts the first
            // planned entry gets position 3 and the next gets 4.
            restored.setPosition(unselected.size() + index);
            for (UserScriptFile file : backupEntry.content.files) {
                RealmList files = restored.getFiles();
                UserScriptStore.INSTANCE.getClass();
                files.add(UserScriptStore.createScript(realm, file));
            }
            Map<String, String> values = backupEntry.values;
            if (values != null) {
                for (Map.Entry<String, String> valueEntry : values.entrySet()) {
                    String key = valueEntry.getKey();
                    String value = valueEntry.getValue();
                    String scriptUuid = restoreEntry.uuid;
                    Intrinsics.checkNotNullParameter(scriptUuid, "scriptUUID");
                    Intrinsics.checkNotNullParameter(key, "key");
                    int length = scriptUuid.length();
                    // The value key is the uuid length, a colon, the uuid, then the name, e.g.
                    // uuid "ab12" and key "x" give "4:ab12x".
                    BaseRecord record = realm.createObject(BaseRecord.class, length + ":" + scriptUuid + key);
                    String recordScriptUuid = restoreEntry.uuid;
                    record.getClass();
                    Intrinsics.checkNotNullParameter(recordScriptUuid, "<set-?>");
                    record.setScriptUUID(recordScriptUuid);
                    record.setName(key);
                    Intrinsics.checkNotNullParameter(value, "<set-?>");
                    record.setValue(value);
                }
            }
            index = nextIndex;
        }
    }
}
