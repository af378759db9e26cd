package alook.browser;

/**
 * Adapts a function object to Runnable by calling its b() method.
 */
public final class FunctionRunnable implements Runnable {
    public final w9.a_2 function;

    public FunctionRunnable(w9.a_2 function0) {
        this.function = function0;
    }

    @Override
    public final void run() {
        w9.a_2 tmp0 = this.function;
        x9.g_2.e(tmp0, "$tmp0");
        tmp0.b();
    }
}
