/*
 * Adapts a Kotlin one-argument function into a Realm transaction, so the function runs with the
 * writable Realm inside whatever executeTransaction call receives this object.
 */
package app.userscript;

import kotlin.jvm.functions.Function1;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class ActionTransaction implements Realm.Transaction {
    public final Function1 action;

    public ActionTransaction(Function1 action) {
        this.action = action;
    }

    @Override // Realm.Transaction
    public final void execute(Realm realm) {
        final Function1 action = this.action;
        Intrinsics.checkNotNullParameter(action, "$action");
        Intrinsics.checkNotNullExpressionValue(realm, "it");
        action.invoke(realm);
    }
}
