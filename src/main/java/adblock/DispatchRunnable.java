/*
 * Runs one of two deferred calls chosen by kind, holding up to four untyped arguments that are
 * cast back only when run, so each argument must match what its kind expects or run fails with a
 * ClassCastException.
 */
package adblock;

import alook.browser.BaseActivity;

import android.util.Pair;

import java.util.List;
import java.util.Map;

import z3.a2_2;

public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DispatchRunnable(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 finishes an ad-block update; every other kind takes the default branch.
        switch (this.kind) {
            case 0:
                AdBlockManager.finishUpdate(
                        (BaseActivity) this.first,
                        (List) this.second,
                        (SubscriptionCache.SubscriptionResult) this.third,
                        (Map) this.fourth);
                return;
            default:
                a2_2.a_2 listener = (a2_2.a_2) this.first;
                // The Pair packs two arguments: its first becomes the Integer argument of c0 and
                // its second the argument after it.
                Pair params = (Pair) this.second;
                d5.m_2 loadInfo = (d5.m_2) this.third;
                d5.p_2 loadData = (d5.p_2) this.fourth;
                listener.this$0.h.c0((Integer) params.first, (d5.s_2.b_2) params.second, loadInfo, loadData);
                return;
        }
    }
}
