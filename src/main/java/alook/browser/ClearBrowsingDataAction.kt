package alook.browser

import adblock.AdblockManager
import adblock.ElementHider
import me.e_2

object ClearBrowsingDataAction : Function1<e_2<BrowserActivity>, Unit> {
    override operator fun invoke(doAsync: e_2<BrowserActivity>) {
        clearBrowsingData(doAsync)
    }

    /**
     * The async handle is unused.
     */
    fun clearBrowsingData(doAsync: e_2<BrowserActivity>) {
        val adblock = AdblockManager
        // Init runs first, before the element rules are reloaded and an update is checked.
        adblock.init()
        ElementHider.reloadRules()
        adblock.updateIfNeeded()
    }
}
