/*
 * Adapts a one-argument Kotlin function and an Activity into a Runnable: the constructor stores
 * both, and run() applies the function to that activity, discarding its result.
 */
package app.action;

import alook.browser.ActivityAction;

import android.app.Activity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityRunnable implements Runnable {

	// объекты
	public final       Function1 f;
	public final       Activity activity;

	@Override
	public void run() {
		Function1 func = this.f;
		Activity act = this.activity;
		// A null function or activity throws here, before invoke.
		Intrinsics.checkNotNullParameter(func, "$f");
		Intrinsics.checkNotNullParameter(act, "$activity");
		func.invoke(act);
	}

	/**
	 * run() invokes function1 with the activity.
	 */
	public ActivityRunnable(final Function1 function1, final Activity activity) {
		super();
		this.f = function1;
		this.activity = activity;
	}
}
