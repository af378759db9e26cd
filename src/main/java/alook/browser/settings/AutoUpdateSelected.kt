/*
 * Stores the auto-update policy value for the chosen label under kAutoUpdateKey.
 */
package alook.browser.settings

import adblock.AutoUpdatePolicy
import alook.browser.AppUtils

internal class AutoUpdateSelected(
    private val list: List<AutoUpdatePolicy>,
    private val options: List<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Options and list are index-aligned, so the second label picks list[1].
        val policy = list[options.indexOf(it)]
        AppUtils.putInt2("kAutoUpdateKey", policy.value)
    }
}
