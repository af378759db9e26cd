/*
 * Adapts a no-argument Kotlin function into a Callable whose call() invokes it and returns its
 * result unchanged.
 */
package app.action;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CallableTask implements Callable {

	/**
	 * Функция
	 */
	public final Function0 task;

	@Override
	public Object call() {
		Function0 f = this.task;
		// A null task throws here instead of at invoke.
		Intrinsics.checkNotNullParameter(f, "$tmp0");
		return f.invoke();
	}

	/**
	 * call() returns whatever task.invoke() returns.
	 */
	public CallableTask(final Function0 function0) {
		super();
		this.task = function0;
	}
}
