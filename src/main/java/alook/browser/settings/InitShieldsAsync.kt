/*
 * Async body that first rebuilds the shared shields blocking setup, then reloads element-hiding
 * rules; the context argument is unused.
 */
package alook.browser.settings

import android.content.Context
import adblock.ElementHider
import com.torbelix.xwalk.refactor.ShieldsConfig
import org.jetbrains.anko.AnkoAsyncContext

class InitShieldsAsync : (AnkoAsyncContext<Context>) -> Unit {
    override fun invoke(p0: AnkoAsyncContext<Context>) {
        initShields(p0)
    }

    fun initShields(it: AnkoAsyncContext<Context>) {
        ShieldsConfig.getSharedShieldsConfig().initBlock()
        ElementHider.reloadRules()
    }

    companion object {
        val instance = InitShieldsAsync()
    }
}
