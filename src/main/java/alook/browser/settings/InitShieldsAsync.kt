package alook.browser.settings

import android.content.Context
import adblock.ElementHider
import com.torbelix.xwalk.refactor.ShieldsConfig
import me.e_2

class InitShieldsAsync : (e_2<Context>) -> Unit {
    override fun invoke(p0: e_2<Context>) {
        initShields(p0)
    }

    /**
     * The Context argument is unused; initBlock runs before the element-hiding rules are reloaded.
     */
    fun initShields(it: e_2<Context>) {
        ShieldsConfig.getSharedShieldsConfig().initBlock()
        ElementHider.reloadRules()
    }

    companion object {
        val instance = InitShieldsAsync()
    }
}
