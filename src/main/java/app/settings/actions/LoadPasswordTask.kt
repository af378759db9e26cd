/*
 * Background task that removes the ad-block subscription for a hostname. It turns an IOException
 * into a null result, then passes that result to DeleteResultCallback through
 * AsyncExecutor.executeAsync. Together with that callback, this gives removeSubscription three
 * outcomes: true, false or null.
 */
package app.settings.actions

import org.jetbrains.anko.AlertBuilder
import app.action.AsyncExecutor
import org.jetbrains.anko.AnkoAsyncContext
import adblock.AdBlockManager
import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface
import java.io.IOException

class LoadPasswordTask(
    private val activity: BrowserSettingActivity,
    private val hostname: String
) : Function1<AnkoAsyncContext<AlertBuilder<DialogInterface>>, Unit> {
    override fun invoke(scope: AnkoAsyncContext<AlertBuilder<DialogInterface>>) {
        // Only IOException is caught. Any other exception leaves the block without posting a
        // result.
        val result = try {
            AdBlockManager.removeSubscription(hostname)
        } catch (e: IOException) {
            null
        }
        AsyncExecutor.executeAsync(scope, DeleteResultCallback(activity, result))
    }
}
