package alook.browser;

import d5.c0_2;
import d5.d0_2;
import g4.w_2;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Type 0 delivers a result to a request held only weakly. Any other type applies a timeline to a
 * c0_2.
 */
public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object reference;
    public final Object callback;

    public DispatchRunnable(int type, Object reference, Object callback) {
        this.type = type;
        this.reference = reference;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                final WeakReference reference = (WeakReference) this.reference;
                final Function2 callback = (Function2) this.callback;
                Intrinsics.checkNotNullParameter(reference, "$reference");
                Intrinsics.checkNotNullParameter(callback, "$callback");
                // If the request has already been collected, the callback is skipped instead of
                // being called with a null request.
                BlobResultRequest request = (BlobResultRequest) reference.get();
                if (request != null) {
                    callback.invoke(request, null);
                }
                break;
            }
            default: {
                final c0_2 mediaPeriod = (c0_2) this.reference;
                w_2 timeline = (w_2) this.callback;
                // -9223372036854775807L equals Long.MIN_VALUE + 1. When r is set, y gets a new
                // w_2.b_2 built from that value instead of the timeline.
                mediaPeriod.y = mediaPeriod.r == null ? timeline : new w_2.b_2(-9223372036854775807L);
                mediaPeriod.z = timeline.h();
                // An unset duration is treated as unknown unless already flagged
                boolean unknownDuration = !mediaPeriod.F && timeline.h() == -9223372036854775807L;
                mediaPeriod.A = unknownDuration;
                mediaPeriod.B = unknownDuration ? 7 : 1;
                ((d0_2) mediaPeriod.g).u(mediaPeriod.z, timeline.b(), mediaPeriod.A);
                if (!mediaPeriod.v) {
                    mediaPeriod.z();
                }
                break;
            }
        }
    }
}
