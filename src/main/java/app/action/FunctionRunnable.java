package app.action;

import kotlin.jvm.functions.l_2;
import app.guard.g_2;

public final class FunctionRunnable implements Runnable {

	// поля
	public final       l_2 f;
	public final       Object ref;

	@Override
	public void run() {
		// Each run() applies f to ref; both are fixed at construction.
		l_2 func = this.f;
		Object obj = this.ref;
		g_2.e(func, "$f");
		g_2.e(obj, "$ref");
		func.a(obj);
	}

	public FunctionRunnable(final l_2 function1, final Object obj) {
		super();
		this.f = function1;
		this.ref = obj;
	}
}
