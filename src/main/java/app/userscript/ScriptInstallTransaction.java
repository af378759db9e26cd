/*
 * Realm transaction that installs a user script as a new PageGroup row or overwrites an existing
 * one. Before writing, it checks in order that the target row still exists, that its content hash
 * still matches the expected version, that auto-update is still on when called as an auto-update,
 * and that no other row has the same parsed name and namespace. Any failed check throws
 * IllegalStateException, which aborts the whole transaction. It then stores the source, files and
 * update state, and returns the row's uuid through savedUuid.
 */
package app.userscript;

import io.realm.RealmQuery;
import java.util.Iterator;
import app.data.PageGroup;

import java.util.Locale;
import java.util.UUID;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ScriptInstallTransaction implements Realm.Transaction {

    /**
     * Uuid of the row to overwrite; null means install as a new row.
     */
    public final String uuid;
    /**
     * Expected content hash of the existing row; null skips the version check.
     */
    public final String version;
    /**
     * True when called as an automatic update, which needs a row that still has auto-update on.
     */
    public final boolean autoUpdate;
    /**
     * Out-parameter that receives the uuid of the row written by this transaction.
     */
    public final Ref.ObjectRef savedUuid;
    public final UserScriptContentPackage content;
    public final boolean enabled;
    public final ScriptMetadata metadata;
    /**
     * When true, auto-update is switched off on the written row, whether it is new or existing.
     */
    public final boolean replace;

    public ScriptInstallTransaction(String uuid, String version, boolean autoUpdate, Ref.ObjectRef savedUuid, UserScriptContentPackage content, boolean enabled, ScriptMetadata metadata, boolean replace) {
        this.uuid = uuid;
        this.version = version;
        this.autoUpdate = autoUpdate;
        this.savedUuid = savedUuid;
        this.content = content;
        this.enabled = enabled;
        this.metadata = metadata;
        this.replace = replace;
    }

    @Override // Realm.Transaction
    public final void execute(Realm realm) {
        String uuid = this.uuid;
        String version = this.version;
        boolean autoUpdate = this.autoUpdate;
        final Ref.ObjectRef savedUuid = this.savedUuid;
        final UserScriptContentPackage content = this.content;
        boolean enabled = this.enabled;
        final ScriptMetadata metadata = this.metadata;
        boolean replace = this.replace;
        Intrinsics.checkNotNullParameter(savedUuid, "$savedUUID");
        Intrinsics.checkNotNullParameter(content, "$content");
        Intrinsics.checkNotNullParameter(metadata, "$metadata");
        PageGroup existing;
        if (uuid != null) {
            Intrinsics.checkNotNullExpressionValue(realm, "writable");
            RealmQuery query = realm.where(PageGroup.class);
            query.equalTo("uuid", uuid);
            existing = (PageGroup) query.findFirst();
        } else {
            existing = null;
        }
        // Fails when a uuid was given but no row matches it.
        if (!(uuid == null || existing != null)) {
            throw new IllegalStateException("脚本已删除".toString());
        }
        // If a version is given and no row exists (uuid null), the hash is null and never equals
        // it, so this check also fails.
        if (!(version == null || Intrinsics.areEqual((existing == null ? null : existing.getContentHash()), version))) {
            throw new IllegalStateException("脚本已修改，请重新打开".toString());
        }
        // An auto-update call needs an existing row with auto-update on; a new install with
        // autoUpdate true always fails here.
        if (!(!autoUpdate || (existing != null && existing.isAutoUpdate()))) {
            throw new IllegalStateException("自动更新已关闭".toString());
        }
        Intrinsics.checkNotNullExpressionValue(realm, "writable");
        // Scans every stored script except the one being overwritten and reparses each source
        // header, so the cost grows with the number and size of installed scripts.
        RealmResults scripts = realm.where(PageGroup.class).findAll();
        // Another script with the same name and namespace is already installed
        boolean duplicate = false;
        if (!scripts.isEmpty()) {
            Iterator iterator = scripts.iterator();
            while (iterator.hasNext()) {
                PageGroup other = (PageGroup) iterator.next();
                if (!Intrinsics.areEqual(other.getUuid(), uuid)) {
                    ScriptMetadata.Parser parser = ScriptMetadata.parser;
                    String otherSource = other.getSource();
                    parser.getClass();
                    ScriptMetadata parsed = ScriptMetadata.Parser.parse(otherSource);
                    if (Intrinsics.areEqual(parsed.name, metadata.name) && Intrinsics.areEqual(parsed.namespace, metadata.namespace)) {
                        duplicate = true;
                        break;
                    }
                }
            }
        }
        if (duplicate) {
            throw new IllegalStateException("已安装同名脚本，请确认替换".toString());
        }
        PageGroup script;
        if (existing == null) {
            // New rows get a random UUID as their primary key.
            script = realm.createObject(PageGroup.class, UUID.randomUUID().toString());
            // New scripts go after the highest existing position
            RealmQuery positionQuery = realm.where(PageGroup.class);
            Number maxPosition = positionQuery.max("position");
            // With a current maximum of 4 the new row gets 5; with no rows max returns null, so
            // the first script gets 0.
            script.setPosition((maxPosition != null ? maxPosition.intValue() : -1) + 1);
        } else {
            script = existing;
        }
        savedUuid.element = script.getUuid();
        // Old file rows are deleted before the new list is added below, so an overwrite never
        // keeps stale files.
        script.getFiles().deleteAllFromRealm();
        String source = content.source;
        Intrinsics.checkNotNullParameter(source, "<set-?>");
        script.setSource(source);
        if (existing == null) {
            // Only new installs take the enabled flag, and only when the metadata has no error and
            // no unknown grants; overwrites keep the row's current enabled state.
            script.setEnabled(enabled && ScriptMetadataJson.findMetaError(metadata) == null && ScriptMetadataJson.unknownGrants(metadata).isEmpty());
        }
        script.setOriginUrl(content.originUrl);
        script.setSourcePageUrl(content.sourcePageUrl);
        // This hash becomes the row's version, which later calls compare against their version
        // argument.
        script.setContentHash(content.computeHash());
        script.setUpdatedAt(System.currentTimeMillis());
        // Any pending update and previous update error are cleared, because this content
        // supersedes them.
        script.setPendingUpdate(null);
        script.setUpdateError(null);
        if (replace) {
            script.setAutoUpdate(false);
        } else if (existing == null) {
            // A new install auto-updates only if the metadata yields an update URL for the origin;
            // an existing row keeps its setting unless replace is set.
            script.setAutoUpdate(metadata.updateUrl(content.originUrl) != null);
        }
        for (UserScriptFile file : content.files) {
            RealmList files = script.getFiles();
            UserScriptStore.INSTANCE.getClass();
            files.add(UserScriptStore.createScript(realm, file));
        }
    }
}
