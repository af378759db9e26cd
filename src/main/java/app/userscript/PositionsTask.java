package app.userscript;

import J.N;

import app.action.AsyncExecutor;
import app.data.PageGroup;
import alook.browser.AppUtils;
import com.torbelix.xwalk.refactor.XWalkMemoryPressureManager;
import util.DensityUtils;

import io.realm.RealmQuery;

import java.util.ArrayList;

/**
 * Runnable whose work is chosen by type, with payload holding the only argument.
 */
public final class PositionsTask implements Runnable {
    public final int type;
    public final Object payload;

    public PositionsTask(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                w9.l_2 callback = (w9.l_2) this.payload;
                x9.g_2.e(callback, "$callback");
                io.realm.u_2 realm = io.realm.u_2.s0();
                try {
                    x9.g_2.d(realm, "realm");
                    RealmQuery query = realm.w0(PageGroup.class);
                    // Ordered by position, so the callback receives rows in that order.
                    query.n("position");
                    // The list is built while the realm is open, and only this list reaches the UI
                    // thread.
                    ArrayList rows = realm.m0(query.h());
                    AsyncExecutor.runOnUiThread(AppUtils.getAppContext(), new UserScriptStore.RowsCallback(rows, callback));
                } catch (Throwable th) {
                    DensityUtils.closeFinally(realm, th);
                    throw th;
                }
                DensityUtils.closeFinally(realm, null);
                return;
            default:
                XWalkMemoryPressureManager xWalkMemoryPressureManager = (XWalkMemoryPressureManager) this.payload;
                xWalkMemoryPressureManager.b = false;
                int level = N._I(2);
                if (XWalkMemoryPressureManager.b(level)) {
                    xWalkMemoryPressureManager.d(level);
                    return;
                } else {
                    xWalkMemoryPressureManager.e(level);
                    return;
                }
        }
    }
}
