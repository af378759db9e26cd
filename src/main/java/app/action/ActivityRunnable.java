package app.action;

import alook.browser.ActivityAction;

import android.app.Activity;

import kotlin.jvm.functions.l_2;
import app.guard.g_2;

public final class ActivityRunnable implements Runnable {

	// объекты
	public final       l_2 f;
	public final       Activity activity;

	@Override
	public void run() {
		l_2 func = this.f;
		Activity act = this.activity;
		g_2.e(func, "$f");
		g_2.e(act, "$activity");
		func.a(act);
	}

	/**
	 * Only an ActivityAction is accepted, though it is stored and invoked through the l_2 field f.
	 */
	public ActivityRunnable(final ActivityAction function1, final Activity activity) {
		super();
		this.f = function1;
		this.activity = activity;
	}
}
