/*
 * Realm transaction that stores fetched update text as a script's pending update, after three
 * checks that each abort the transaction with an IllegalStateException. The script with the
 * document's uuid must still exist. Its revision must equal the document's version. Automatic
 * updates must still be on for it.
 */
package app.userscript;

import io.realm.Realm;
import io.realm.RealmQuery;

import app.data.PageGroup;
import kotlin.jvm.internal.Intrinsics;

public final class ScriptUpdateTransaction2 implements Realm.Transaction {

    public final ScriptDocument update;

    public final String data;

    @Override
    public final void execute(Realm writable) {
        ScriptDocument update = this.update;
        String data = this.data;
        Intrinsics.checkNotNullParameter(update, "$update");
        Intrinsics.checkNotNullParameter(data, "$data");
        Intrinsics.checkNotNullExpressionValue(writable, "writable");
        RealmQuery<PageGroup> query = writable.where(PageGroup.class);
        query.equalTo("uuid", update.uuid);
        PageGroup script = query.findFirst();
        if (script == null) {
            throw new IllegalStateException("脚本已删除".toString());
        }
        // A script edited since the update was prepared no longer matches, so the stale update is
        // refused instead of stored.
        if (!Intrinsics.areEqual(script.getRevision(), update.version)) {
            throw new IllegalStateException("脚本已修改，请重新打开".toString());
        }
        if (!script.isAutoUpdate()) {
            throw new IllegalStateException("自动更新已关闭".toString());
        }
        script.setPendingUpdate(data);
    }

    public ScriptUpdateTransaction2(ScriptDocument update, String data) {
        this.update = update;
        this.data = data;
    }

}
