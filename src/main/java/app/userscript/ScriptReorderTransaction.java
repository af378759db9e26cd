package app.userscript;

import io.realm.RealmQuery;
import io.realm.internal.OsResults;
import app.data.BaseRecord;
import app.data.PageGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Restores backed-up scripts. The scripts not in the plan keep their order at the front, and the
 * restored ones follow in plan order.
 */
public final class ScriptReorderTransaction implements io.realm.u_2.a_2 {
    public final List plan;

    public ScriptReorderTransaction(List plan) {
        this.plan = plan;
    }

    @Override // io.realm.u_2.a_2
    public final void b(io.realm.u_2 realm) {
        final Iterable plan = this.plan;
        x9.g_2.e(plan, "$plan");
        ArrayList backups = new ArrayList<>(o9.h_2.o(plan, 10));
        for (UserScriptRestoreEntry entry : (Iterable<UserScriptRestoreEntry>) plan) {
            backups.add(entry.backup);
        }
        x9.g_2.d(realm, "writable");
        // The (uuid, expected version) pairs matched against the stored scripts must equal the
        // plan's pairs in the same order. Otherwise the restore aborts before any write.
        ArrayList matched = ScriptBackup.matchScripts(backups, realm.w0(PageGroup.class).h());
        ArrayList current = new ArrayList<>(o9.h_2.o(matched, 10));
        for (UserScriptRestoreEntry entry : (ArrayList<UserScriptRestoreEntry>) matched) {
            String uuid = entry.uuid;
            String expectedVersion = entry.expectedVersion;
            current.add(new n9.b_2(uuid, expectedVersion));
        }
        ArrayList planned = new ArrayList<>(o9.h_2.o(plan, 10));
        for (UserScriptRestoreEntry entry : (Iterable<UserScriptRestoreEntry>) plan) {
            String uuid = entry.uuid;
            String expectedVersion = entry.expectedVersion;
            planned.add(new n9.b_2(uuid, expectedVersion));
        }
        if (!x9.g_2.a(current, planned)) {
            throw new IllegalStateException("脚本已修改，请重新打开备份".toString());
        }
        ArrayList uuids = new ArrayList<>(o9.h_2.o(plan, 10));
        for (UserScriptRestoreEntry entry : (Iterable<UserScriptRestoreEntry>) plan) {
            uuids.add(entry.uuid);
        }
        final Set selected = o9.n_2.Q(uuids);
        RealmQuery sortedQuery = realm.w0(PageGroup.class);
        sortedQuery.n("position");
        io.realm.g0_2 sorted = sortedQuery.h();
        // Scripts outside the plan are collected in their current position order.
        ArrayList unselected = new ArrayList<>();
        OsResults.a_2 iterator = sorted.new a_2();
        while (iterator.hasNext()) {
            Object script = iterator.next();
            if (!selected.contains(((PageGroup) script).getUuid())) {
                unselected.add(script);
            }
        }
        int index = 0;
        int position = 0;
        // Unselected scripts are renumbered 0 to n-1, closing any gaps. The negative check is only
        // reachable after int overflow.
        for (Object script : unselected) {
            int nextPosition = position + 1;
            if (position < 0) {
                q8.a_2.n();
                throw null;
            }
            ((PageGroup) script).setPosition(position);
            position = nextPosition;
        }
        for (Object item : plan) {
            int nextIndex = index + 1;
            if (index < 0) {
                q8.a_2.n();
                throw null;
            }
            UserScriptRestoreEntry restoreEntry = (UserScriptRestoreEntry) item;
            UserScriptBackupEntry backupEntry = restoreEntry.backup;
            PageGroup backupScript = backupEntry.script;
            RealmQuery existingQuery = realm.w0(PageGroup.class);
            existingQuery.g("uuid", restoreEntry.uuid);
            PageGroup existing = (PageGroup) existingQuery.j();
            // The old copy's file list is cleared before the script itself goes.
            if (existing != null) {
                io.realm.z_2 files = existing.getFiles();
                if (files != null) {
                    files.h();
                }
            }
            if (existing != null) {
                existing.G1();
            }
            // Stored values are wiped only when the backup carries values. A backup without values
            // leaves the current values in place.
            if (backupEntry.values != null) {
                RealmQuery valuesQuery = realm.w0(BaseRecord.class);
                valuesQuery.g("scriptUUID", restoreEntry.uuid);
                valuesQuery.h().b();
            }
            PageGroup restored = realm.q0(PageGroup.class, restoreEntry.uuid);
            String source = backupScript.getSource();
            restored.getClass();
            x9.g_2.e(source, "<set-?>");
            restored.setSource(source);
            restored.setCreatedAt(backupScript.getCreatedAt());
            restored.setUpdatedAt(backupScript.getUpdatedAt());
            restored.setEnabled(backupScript.isEnabled());
            restored.setAutoUpdate(backupScript.isAutoUpdate());
            restored.setOriginUrl(backupScript.getOriginUrl());
            restored.setSourcePageUrl(backupScript.getSourcePageUrl());
            String contentHash = backupScript.getContentHash();
            x9.g_2.e(contentHash, "<set-?>");
            restored.setContentHash(contentHash);
            // Restored scripts follow the unselected ones. With 3 unselected and 2 restored, the
            // positions are 0, 1, 2 and then 3, 4.
            restored.setPosition(unselected.size() + index);
            for (ScriptFile file : backupEntry.content.files) {
                io.realm.z_2 files = restored.getFiles();
                UserScriptStore.INSTANCE.getClass();
                files.add(UserScriptStore.createScript(realm, file));
            }
            Map<String, String> values = backupEntry.values;
            if (values != null) {
                for (Map.Entry<String, String> valueEntry : values.entrySet()) {
                    String key = valueEntry.getKey();
                    String value = valueEntry.getValue();
                    String scriptUuid = restoreEntry.uuid;
                    x9.g_2.e(scriptUuid, "scriptUUID");
                    x9.g_2.e(key, "key");
                    int length = scriptUuid.length();
                    // The value key uses the same length-prefixed form: a uuid of length 36 and
                    // key "k" give "36:" + uuid + "k".
                    BaseRecord record = realm.q0(BaseRecord.class, length + ":" + scriptUuid + key);
                    String recordScriptUuid = restoreEntry.uuid;
                    record.getClass();
                    x9.g_2.e(recordScriptUuid, "<set-?>");
                    record.setScriptUUID(recordScriptUuid);
                    record.setName(key);
                    x9.g_2.e(value, "<set-?>");
                    record.setValue(value);
                }
            }
            index = nextIndex;
        }
    }
}
