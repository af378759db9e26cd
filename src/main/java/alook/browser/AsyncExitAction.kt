package alook.browser

import app.util.AppRater
import me.e_2

/**
 * Only maybe prompts for an app rating; the async handle is unused.
 */
class AsyncExitAction(private val activity: BrowserActivity) : Function1<e_2<BrowserActivity>, Unit> {
    override operator fun invoke(doAsync: e_2<BrowserActivity>) {
        runAsyncAction(doAsync)
    }

    fun runAsyncAction(doAsync: e_2<BrowserActivity>) {
        AppRater.maybePrompt(activity)
    }
}
