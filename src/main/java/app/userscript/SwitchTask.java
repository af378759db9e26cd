/*
 * Runs one of three jobs chosen by kind, with first and second cast per case. Kind 0 looks up a
 * script group by uuid in Realm and posts a detached copy, or null when none matches, to the
 * callback on the UI thread. Kind 1 takes a fragment strict-mode policy and a violation. Any other
 * kind, which the two-argument constructor sets up with kind 2, passes a parsed id and field a of
 * a TtsPlatformImpl to N._V_IJ, but only while that field is nonzero.
 */
package app.userscript;

import app.action.AsyncExecutor;
import app.data.PageGroup;
import alook.browser.AppUtils;
import kotlin.io.CloseableKt;
import org.chromium.content.browser.TtsPlatformImpl;
import J.N;

import io.realm.RealmQuery;
import io.realm.Realm;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;

public final class SwitchTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public SwitchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * The string goes into first and the TTS object into second, matching the casts in the default
     * case.
     */
    public SwitchTask(TtsPlatformImpl ttsPlatformImpl, String str) {
        this.kind = 2;
        this.second = ttsPlatformImpl;
        this.first = str;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String uuid = (String) first;
                Function1 callback = (Function1) second;
                Intrinsics.checkNotNullParameter(uuid, "$uuid");
                Intrinsics.checkNotNullParameter(callback, "$callback");
                Realm realm = Realm.getDefaultInstance();
                PageGroup copy;
                try {
                    Intrinsics.checkNotNullExpressionValue(realm, "realm");
                    RealmQuery query = realm.where(PageGroup.class);
                    query.equalTo("uuid", uuid);
                    PageGroup found = (PageGroup) query.findFirst();
                    // Detaching with copyFromRealm keeps the group valid after the realm is closed
                    // and on the UI thread.
                    copy = found != null ? (PageGroup) realm.copyFromRealm(found) : null;
                } catch (Throwable th) {
                    CloseableKt.closeFinally(realm, th);
                    throw th;
                }
                CloseableKt.closeFinally(realm, null);
                // The callback is posted even when no group matched, and then it receives null.
                AsyncExecutor.runOnUiThread(AppUtils.getAppContext(), new UiThreadResultNotifier(callback, copy));
                return;
            case 1:
                FragmentStrictMode.Policy policy = (FragmentStrictMode.Policy) first;
                Violation violation = (Violation) second;
                FragmentStrictMode.Policy defaultPolicy = FragmentStrictMode.INSTANCE.getDefaultPolicy();
                Intrinsics.checkNotNullParameter(policy, "$policy");
                Intrinsics.checkNotNullParameter(violation, "$violation");
                policy.getClass();
                throw null;
            default:
                TtsPlatformImpl ttsPlatformImpl = (TtsPlatformImpl) second;
                String idText = (String) first;
                long nativePointer = ttsPlatformImpl.a;
                // When field a is zero, the task returns without calling N.
                if (nativePointer != 0) {
                    new com.kaopiz.kprogresshud.d_2();
                    long nativeHandle = ttsPlatformImpl.a;
                    // Integer.parseInt throws NumberFormatException for a non-numeric id, and that
                    // exception escapes run.
                    N._V_IJ(10, Integer.parseInt(idText), nativeHandle);
                    return;
                }
                return;
        }
    }
}
