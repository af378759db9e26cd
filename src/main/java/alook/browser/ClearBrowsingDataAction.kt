/*
 * Background-task body that initializes the ad-block manager, reloads element-hiding rules, then
 * asks the manager to update if needed; the async context is not used.
 */
package alook.browser

import adblock.AdBlockManager
import adblock.ElementHider
import org.jetbrains.anko.AnkoAsyncContext

object ClearBrowsingDataAction : Function1<AnkoAsyncContext<BrowserActivity>, Unit> {
    override operator fun invoke(doAsync: AnkoAsyncContext<BrowserActivity>) {
        clearBrowsingData(doAsync)
    }

    fun clearBrowsingData(doAsync: AnkoAsyncContext<BrowserActivity>) {
        val adblock = AdBlockManager
        adblock.init()
        ElementHider.INSTANCE.reloadRules()
        adblock.updateIfNeeded()
    }
}
