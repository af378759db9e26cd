package app.userscript;

import java.util.concurrent.CountDownLatch;

import org.chromium.base.Callback;

public final class ResultLatchCallback implements Callback {

    public final x9.n_2 result;

    public final CountDownLatch latch;

    @Override
    public final void onResult(Object object) {
        x9.n_2 result = this.result;
        CountDownLatch latch = this.latch;
        String str = (String) object;
        x9.g_2.e(result, "$result");
        x9.g_2.e(latch, "$latch");
        x9.g_2.d(str, "value");
        // The value is stored before the latch is released, so a thread waiting on the latch sees
        // it.
        result.a = str;
        latch.countDown();
    }

    public ResultLatchCallback(x9.n_2 result, CountDownLatch latch) {
        this.result = result;
        this.latch = latch;
    }

}
