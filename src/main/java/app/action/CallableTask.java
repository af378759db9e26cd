package app.action;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.a_2;
import app.guard.g_2;

public final class CallableTask implements Callable {

	/**
	 * Функция
	 */
	public final a_2 task;

	@Override
	public Object call() {
		a_2 f = this.task;
		g_2.e(f, "$tmp0");
		return f.b();
	}

	/**
	 * Accepts only a TaskFunction; call() returns whatever task.b() returns.
	 */
	public CallableTask(final TaskFunction function0) {
		super();
		this.task = function0;
	}
}
