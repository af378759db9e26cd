/*
 * Binds a one-argument Kotlin function to a fixed argument so run() applies it to that object;
 * unlike ActivityRunnable the argument may be any non-null Object.
 */
package app.action;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionRunnable implements Runnable {

	// поля
	public final       Function1 f;
	public final       Object ref;

	@Override
	public void run() {
		Function1 func = this.f;
		Object obj = this.ref;
		Intrinsics.checkNotNullParameter(func, "$f");
		Intrinsics.checkNotNullParameter(obj, "$ref");
		func.invoke(obj);
	}

	public FunctionRunnable(final Function1 function1, final Object obj) {
		super();
		this.f = function1;
		this.ref = obj;
	}
}
