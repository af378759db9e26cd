/*
 * Background-task body that only hands its async context to an AppRaterCheckAction built for the
 * same activity.
 */
package alook.browser

import org.jetbrains.anko.AnkoAsyncContext

class AsyncExitAction(private val activity: BrowserActivity) : Function1<AnkoAsyncContext<BrowserActivity>, Unit> {
    override operator fun invoke(doAsync: AnkoAsyncContext<BrowserActivity>) {
        runAsyncAction(doAsync)
    }

    fun runAsyncAction(doAsync: AnkoAsyncContext<BrowserActivity>) {
        AppRaterCheckAction(activity).invoke(doAsync)
    }
}
