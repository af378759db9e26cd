/*
 * Bridges an asynchronous string result to a waiting thread: onResult stores the string in the
 * shared reference and then counts the latch down, so a thread blocked on the latch can read the
 * value once it wakes.
 */
package app.userscript;

import java.util.concurrent.CountDownLatch;

import org.chromium.base.Callback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ResultLatchCallback implements Callback {

    public final Ref.ObjectRef result;

    public final CountDownLatch latch;

    @Override
    public final void onResult(Object object) {
        Ref.ObjectRef result = this.result;
        CountDownLatch latch = this.latch;
        String str = (String) object;
        Intrinsics.checkNotNullParameter(result, "$result");
        Intrinsics.checkNotNullParameter(latch, "$latch");
        Intrinsics.checkNotNullExpressionValue(str, "value");
        // The store comes before countDown, so the result is already set by the time await returns
        // in the waiting thread.
        result.element = str;
        latch.countDown();
    }

    public ResultLatchCallback(Ref.ObjectRef result, CountDownLatch latch) {
        this.result = result;
        this.latch = latch;
    }

}
