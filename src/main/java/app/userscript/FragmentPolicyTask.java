/*
 * Runs one of three unrelated jobs chosen by type, with target and data cast to the types that
 * case expects. Type 0 loads the script group with a given uuid from Realm, then either posts
 * RemoveScriptCallback to the UI thread when none exists or hands a detached copy to
 * ScriptUpdateTask2 on UserScriptStore.readExecutor. Type 1 logs a fragment strict-mode violation
 * and rethrows it. Any other type passes a Pair's two values to a listener. Arguments of the wrong
 * type fail with ClassCastException.
 */
package app.userscript;

import android.util.Log;
import android.util.Pair;

import app.action.AsyncExecutor;
import app.data.PageGroup;
import alook.browser.AppUtils;
import kotlin.io.CloseableKt;

import io.realm.RealmQuery;
import io.realm.Realm;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;

public final class FragmentPolicyTask implements Runnable {
    public final int type;
    public final Object target;
    public final Object data;

    public FragmentPolicyTask(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                String uuid = (String) target;
                Function2 callback = (Function2) data;
                Intrinsics.checkNotNullParameter(uuid, "$uuid");
                Intrinsics.checkNotNullParameter(callback, "$callback");
                Realm realm = Realm.getDefaultInstance();
                PageGroup pageGroup;
                try {
                    Intrinsics.checkNotNullExpressionValue(realm, "realm");
                    RealmQuery query = realm.where(PageGroup.class);
                    query.equalTo("uuid", uuid);
                    PageGroup found = (PageGroup) query.findFirst();
                    if (found != null) {
                        // copyFromRealm detaches the group, so it stays usable after the realm is
                        // closed below and when it is used on the read executor's thread.
                        pageGroup = (PageGroup) realm.copyFromRealm(found);
                    } else {
                        pageGroup = null;
                    }
                } catch (Throwable th) {
                    CloseableKt.closeFinally(realm, th);
                    throw th;
                }
                CloseableKt.closeFinally(realm, null);
                // A missing uuid is reported back on the UI thread; only an existing group goes on
                // to the update task.
                if (pageGroup == null) {
                    AsyncExecutor.runOnUiThread(AppUtils.getAppContext(), new UserScriptStore.RemoveScriptCallback(callback));
                    return;
                } else {
                    UserScriptStore.readExecutor.execute(new ScriptUpdateTask2(pageGroup, uuid, callback));
                    return;
                }
            case 1:
                String location = (String) target;
                Violation violation = (Violation) data;
                FragmentStrictMode.Policy defaultPolicy = FragmentStrictMode.INSTANCE.getDefaultPolicy();
                Intrinsics.checkNotNullParameter(violation, "$violation");
                // The message is the fixed prefix with the location appended; throwing the
                // violation afterwards ends run with it.
                Log.e("FragmentStrictMode", Intrinsics.stringPlus("Policy violation with PENALTY_DEATH in ", location), violation);
                throw violation;
            default:
                z3.a2_2.a_2 listener = (z3.a2_2.a_2) target;
                Pair pair = (Pair) data;
                // pair.first must be an Integer and pair.second the listener's second argument
                // type, or the casts throw.
                listener.this$0.h.e0((Integer) pair.first, (d5.s_2.b_2) pair.second);
                return;
        }
    }
}
