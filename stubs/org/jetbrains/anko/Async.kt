// Stand-in for Anko's async helpers (org.jetbrains.anko.AsyncKt, not served): background tasks on
// a thread pool, and posting back to the main thread.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

// Daemon threads, so pending background work does not keep the process alive.
private val backgroundExecutor: ExecutorService by lazy {
    Executors.newFixedThreadPool(2 * Runtime.getRuntime().availableProcessors()) { r -> Thread(r).apply { isDaemon = true } }
}

private fun onMainThread(f: () -> Unit) {
    if (Looper.myLooper() === Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post(f)
}

fun Context.runOnUiThread(f: Context.() -> Unit) = onMainThread { f() }

// Each of these runs f with the receiver only while it is still alive; false when it is gone.
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    onMainThread { f(ref) }
    return true
}

fun <T : Activity> AnkoAsyncContext<T>.activityUiThread(f: (T) -> Unit): Boolean {
    val activity = weakRef.get() ?: return false
    if (activity.isFinishing) return false
    activity.runOnUiThread(app.action.ActivityRunnable(f, activity))
    return true
}

// A failed task goes to exceptionHandler; without one, it stays in the returned Future.
@JvmOverloads
@Suppress("UNCHECKED_CAST")
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = { it.printStackTrace() },
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit(app.action.CallableTask {
        try {
            context.task()
        } catch (t: Throwable) {
            if (exceptionHandler == null) throw t
            exceptionHandler(t)
        }
    }) as Future<Unit>
}
