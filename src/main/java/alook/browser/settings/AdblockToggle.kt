/*
 * Casts the value to Boolean and stores it as the adblock switch; a non-Boolean throws.
 */
package alook.browser.settings

import com.torbelix.xwalk.refactor.ShieldsConfig

object AdblockToggle : (Any) -> Unit {
    override fun invoke(it: Any) {
        ShieldsConfig.setIsAdblockEnable(it as Boolean)
    }

}
