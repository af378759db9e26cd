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
		Intrinsics.checkNotNullParameter(f, "$tmp0");
		return f.invoke();
	}

	/**
	 * Accepts only a TaskFunction; call() returns whatever task.invoke() returns.
	 */
	public CallableTask(final TaskFunction function0) {
		super();
		this.task = function0;
	}
}
