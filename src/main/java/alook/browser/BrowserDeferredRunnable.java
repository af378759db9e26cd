/*
 * Runnable whose kind picks one of two deferred jobs, run over two untyped objects given at
 * construction. Kind 0 offers a result pair to a blob request held by a weak reference. Every
 * other kind casts both objects and passes the second one to q on the first object's b field.
 */
package alook.browser;

import java.lang.ref.WeakReference;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.anko.AsyncKt;

public final class BrowserDeferredRunnable implements Runnable {
    /**
     * 0 selects the blob-result path and any other value the default path. first and second must
     * have the types that the chosen branch casts to, or a ClassCastException is thrown.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public BrowserDeferredRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    // The weak reference lets the request be collected while this runnable waits.
                    // When get() returns null, that case is handled like a refused delivery.
                    WeakReference reference = (WeakReference) first;
                    Pair result = (Pair) second;
                    Intrinsics.checkNotNullParameter(reference, "$reference");
                    BlobResultRequest request = (BlobResultRequest) reference.get();
                    boolean delivered = request != null && request.deliverResult(result);
                    // If the request is gone or does not take the result, a non-null result is
                    // handed to FileDeleteTask on Unit.INSTANCE instead of being dropped.
                    if (!delivered) {
                        if (result != null) {
                            AsyncKt.doAsync(Unit.INSTANCE, null, new FileDeleteTask(result));
                        }
                    }
                }
                break;
            default:
                {
                    b4.q_2.a_2 owner = (b4.q_2.a_2) first;
                    d4.e_2 item = (d4.e_2) second;
                    synchronized (item) {
                    }
                    b4.q_2 target = owner.b;
                    int utilValue = u5.n0_2.a;
                    target.q(item);
                }
                break;
        }
    }
}
