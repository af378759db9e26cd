package app.userscript;

import android.util.Log;
import android.util.Pair;

import app.action.AsyncExecutor;
import app.data.PageGroup;
import alook.browser.AppUtils;
import util.DensityUtils;

import io.realm.RealmQuery;

/**
 * Runnable that dispatches on type, with target and data carrying that case's two arguments.
 */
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
                // Reloads one page group by UUID. If none is found, the removal callback runs on
                // the UI thread; otherwise the update continues on UserScriptStore.readExecutor.
                String uuid = (String) target;
                w9.p_2 callback = (w9.p_2) data;
                x9.g_2.e(uuid, "$uuid");
                x9.g_2.e(callback, "$callback");
                io.realm.u_2 realm = io.realm.u_2.s0();
                PageGroup pageGroup;
                try {
                    x9.g_2.d(realm, "realm");
                    RealmQuery query = realm.w0(PageGroup.class);
                    query.g("uuid", uuid);
                    PageGroup found = (PageGroup) query.j();
                    if (found != null) {
                        pageGroup = (PageGroup) realm.l0(found);
                    } else {
                        pageGroup = null;
                    }
                } catch (Throwable th) {
                    DensityUtils.closeFinally(realm, th);
                    throw th;
                }
                // The realm is closed before either branch, so only the l0 result is passed on.
                DensityUtils.closeFinally(realm, null);
                if (pageGroup == null) {
                    AsyncExecutor.runOnUiThread(AppUtils.getAppContext(), new UserScriptStore.RemoveScriptCallback(callback));
                    return;
                } else {
                    UserScriptStore.readExecutor.execute(new ScriptUpdateTask2(pageGroup, uuid, callback));
                    return;
                }
            case 1:
                String location = (String) target;
                a2.e_2 violation = (a2.e_2) data;
                a2.b_2.c_2 defaultPolicy = a2.b_2.a;
                x9.g_2.e(violation, "$violation");
                // Logs the violation with its location and then rethrows it, so this case always
                // ends in an exception.
                Log.e("FragmentStrictMode", x9.g_2.h(location, "Policy violation with PENALTY_DEATH in "), violation);
                throw violation;
            default:
                z3.a2_2.a_2 listener = (z3.a2_2.a_2) target;
                Pair pair = (Pair) data;
                listener.this$0.h.e0((Integer) pair.first, (d5.s_2.b_2) pair.second);
                return;
        }
    }
}
