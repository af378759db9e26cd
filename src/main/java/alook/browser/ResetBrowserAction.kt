/*
 * Calls BrowserActivity.stopOrReloadCurrent; the captured activity is not read.
 */
package alook.browser

import kotlin.jvm.internal.Lambda

class ResetBrowserAction(private val activity: BrowserActivity) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        BrowserActivity.stopOrReloadCurrent()
    }

}
