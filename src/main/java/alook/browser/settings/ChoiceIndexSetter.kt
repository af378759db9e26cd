/*
 * Maps a chosen label to the auto-update policy at the same index.
 */
package alook.browser.settings

import adblock.AdblockManager
import adblock.AutoUpdatePolicy

class ChoiceIndexSetter(private val policies: Array<AutoUpdatePolicy>, private val choices: List<String>) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // The label must be in choices, because indexOf returns -1 otherwise and the lookup
        // throws; duplicate labels resolve to the first match.
        AdblockManager.autoUpdateMode = policies[choices.indexOf(it)]
    }

}
