package app.userscript;

import kotlin.jvm.functions.Function1;

/**
 * Runs the given action with the transaction's realm.
 */
public final class ActionTransaction implements io.realm.u_2.a_2 {
    public final Function1 action;

    public ActionTransaction(Function1 action) {
        this.action = action;
    }

    @Override // io.realm.u_2.a_2
    public final void b(io.realm.u_2 realm) {
        final Function1 action = this.action;
        x9.g_2.e(action, "$action");
        x9.g_2.d(realm, "it");
        action.invoke(realm);
    }
}
