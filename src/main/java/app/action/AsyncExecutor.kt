package app.action

import android.content.Context
import android.os.Handler
import alook.browser.AppUtils
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.uiThread
import java.util.concurrent.Future

/** Anko's async helpers under the names these callers use: work off the main thread, results on it. */
object AsyncExecutor {
    /** Runs [task] on a background thread with a scope that weakly holds [receiver]. */
    @JvmStatic fun <T> execute(scope: T, action: AnkoAsyncContext<T>.() -> Unit): Future<Unit> =
        scope.doAsync(null, action)
    @JvmStatic fun <T> doAsync(receiver: T, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> =
        receiver.doAsync(null, task)
    /** Runs [action] with [context] on the main thread. */
    @JvmStatic fun execute(context: Context, action: (Context) -> Unit) = context.runOnUiThread(action)
    @JvmStatic fun execute(context: Context, action: Runnable) = context.runOnUiThread { action.run() }
    @JvmStatic fun runOnUiThread(context: Context, action: (Context) -> Unit) = context.runOnUiThread(action)
    @JvmStatic fun post(context: Context, action: (Context) -> Unit) = context.runOnUiThread(action)
    @JvmStatic fun post(handler: Handler, action: Runnable): Boolean = handler.post(action)
    /** Runs [action] with the app context on [handler]'s thread. */
    @JvmStatic fun post(handler: Handler, action: (Context) -> Unit): Boolean = handler.post { action(AppUtils.appContext) }
    /** Runs [action] on the main thread with the scope's receiver, if it is still alive. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun <T> uiThread(scope: AnkoAsyncContext<*>, action: (T) -> Unit): Boolean =
        (scope as AnkoAsyncContext<T>).uiThread(action)
    @JvmStatic fun <T> executeAsync(scope: AnkoAsyncContext<*>, action: (T) -> Unit): Boolean = uiThread(scope, action)
}
