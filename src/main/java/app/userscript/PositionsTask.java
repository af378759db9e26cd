/*
 * Runs one of two jobs chosen by type. Type 0 reads every script group sorted by position,
 * detaches the rows into an ArrayList and posts them with ScriptRowsCallback to the callback on
 * the UI thread. Any other type treats the payload as an XWalkMemoryPressureManager: it clears
 * checkScheduled, gets a level from N._I(2), and either schedules a reclaim or updates the delayed
 * check, depending on shouldReclaimWhileVisible for that level.
 */
package app.userscript;

import J.N;

import app.action.AsyncExecutor;
import app.data.PageGroup;
import alook.browser.AppUtils;
import com.torbelix.xwalk.refactor.XWalkMemoryPressureManager;
import kotlin.io.CloseableKt;

import io.realm.RealmQuery;

import java.util.ArrayList;
import io.realm.Realm;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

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
                Function1 callback = (Function1) this.payload;
                Intrinsics.checkNotNullParameter(callback, "$callback");
                Realm realm = Realm.getDefaultInstance();
                try {
                    Intrinsics.checkNotNullExpressionValue(realm, "realm");
                    RealmQuery query = realm.where(PageGroup.class);
                    query.sort("position");
                    // The rows are copied out of Realm because the posted callback runs later on
                    // the UI thread, after this realm is closed.
                    ArrayList rows = new ArrayList(realm.copyFromRealm(query.findAll()));
                    AsyncExecutor.runOnUiThread(AppUtils.getAppContext(), new ScriptRowsCallback(rows, callback));
                } catch (Throwable th) {
                    CloseableKt.closeFinally(realm, th);
                    throw th;
                }
                CloseableKt.closeFinally(realm, null);
                return;
            default:
                XWalkMemoryPressureManager xWalkMemoryPressureManager = (XWalkMemoryPressureManager) this.payload;
                // checkScheduled is cleared before either branch runs, so it is already false when
                // scheduleReclaim or updateDelayedCheck is called.
                xWalkMemoryPressureManager.checkScheduled = false;
                int level = N._I(2);
                // Exactly one of the two calls runs for the level that was read.
                if (XWalkMemoryPressureManager.shouldReclaimWhileVisible(level)) {
                    xWalkMemoryPressureManager.scheduleReclaim(level);
                    return;
                } else {
                    xWalkMemoryPressureManager.updateDelayedCheck(level);
                    return;
                }
        }
    }
}
