/*
 * Packs several deferred jobs into one Runnable. kind selects the branch in run, and target and
 * value hold that branch's two arguments, cast back to their real types there. Kind 0 reads a
 * script's pending update from Realm. It then either reports on the UI thread that there is none
 * or hands the pending text to the store's write executor. The other kinds cast their two objects
 * and pass them on in a single call.
 */
package app.userscript;

import android.os.IBinder;
import android.util.Pair;

import io.realm.Realm;
import io.realm.RealmQuery;

import alook.browser.AppUtils;
import app.data.PageGroup;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.anko.AsyncKt;

public final class DispatchRunnable implements Runnable {

    /**
     * Chooses the branch in run: 0, 1 and 2 have their own cases, and every other value takes the
     * last branch.
     */
    public final int kind;

    public final Object target;

    public final Object value;

    public DispatchRunnable(int i, Object object, Object object2) {
        this.kind = i;
        this.target = object;
        this.value = object2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    // Looks up the pending update of a script and hands it on, or reports that there is none.
                    String uuid = (String) this.target;
                    Function2 callback = (Function2) this.value;
                    Intrinsics.checkNotNullParameter(uuid, "$uuid");
                    Intrinsics.checkNotNullParameter(callback, "$callback");
                    // The Realm instance is closed on both paths, by closeFinally with the
                    // throwable on failure or with null once the query is done, and always before
                    // any callback is scheduled.
                    Realm realm = Realm.getDefaultInstance();
                    String pending;
                    try {
                        Intrinsics.checkNotNullExpressionValue(realm, "realm");
                        RealmQuery<PageGroup> query = realm.where(PageGroup.class);
                        query.equalTo("uuid", uuid);
                        PageGroup script = query.findFirst();
                        // A uuid with no stored script is handled exactly like a script with no
                        // pending update.
                        if (script != null) {
                            pending = script.getPendingUpdate();
                        } else {
                            pending = null;
                        }
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(realm, t);
                        throw t;
                    }
                    CloseableKt.closeFinally(realm, null);
                    // With nothing pending, NoScriptCallback runs the callback on the UI thread;
                    // otherwise ScriptContentRunnable gets the pending text, the callback and the
                    // uuid on the write executor.
                    if (pending == null) {
                        NoScriptCallback noScript = new NoScriptCallback(callback);
                        AsyncKt.runOnUiThread(AppUtils.getContext(), noScript);
                    } else {
                        UserScriptStore.writeExecutor.execute(new ScriptContentRunnable(pending, callback, uuid));
                    }
                    return;
                }
            case 1:
                {
                    z3.a2_2.a_2 listener = (z3.a2_2.a_2) this.target;
                    Pair pair = (Pair) this.value;
                    // The Pair's first element must be an Integer and its second must match the
                    // cast type, or a ClassCastException is thrown here.
                    listener.this$0.h.x((Integer) pair.first, (d5.s_2.b_2) pair.second);
                    return;
                }
            case 2:
                {
                    b4.q_2.a_2 dispatcher = (b4.q_2.a_2) this.value;
                    String name = (String) this.target;
                    b4.q_2 eventListener = dispatcher.b;
                    int sdkInt = u5.n0_2.a;
                    eventListener.g(name);
                    return;
                }
            default:
                {
                    lb.k_2 connection = (lb.k_2) this.target;
                    IBinder binder = (IBinder) this.value;
                    connection.a.h(binder);
                    return;
                }
        }
    }

    /**
     * Always builds kind 2, with the arguments crossing over relative to their order: the name
     * becomes target and the dispatcher becomes value, which is how case 2 reads them back.
     */
    public DispatchRunnable(b4.q_2.a_2 dispatcher, String name) {
        this.kind = 2;
        this.value = dispatcher;
        this.target = name;
    }

}
