/*
 * Holds element-hiding rules parsed from the encrypted ElementHiding.txt: exact hosts map to rules
 * in hostRules, and hosts starting with * go to wildcardHostRules.
 */
package app.config

import alook.browser.appDataPath
import alook.browser.decryptAes
import alook.browser.getString2
import alook.browser.readFileText

object ElementHidingRules {

    var hostRules = HashMap<String, String>()
    var wildcardHostRules = HashMap<String, String>()
    var allSiteRule: String = ""

    init {
        allSiteRule = getString2("allSiteRule", "")
    }

    /** Loads the cached rules at start (App). */
    fun load() = loadElementHiding()

    fun loadElementHiding() {
        val ruleText = readFileText("$appDataPath/ElementHiding.txt") ?: return
        val ruleText2 = ruleText.decryptAes(false)
        // If the file is missing or decrypts to empty, the existing maps stay untouched; they are
        // cleared only once new text is in hand.
        if (ruleText2.isEmpty()) return

        val lines = ruleText2.split("\n")
        hostRules.clear()
        wildcardHostRules.clear()

        lines.forEach {
            val keys = it.split("==", limit = 2)
            if (keys.size != 2) return@forEach

            val host = keys[0].trim()
            val rule = keys[1].trim()
            if (host.isEmpty() || rule.isEmpty()) return@forEach

            // Example: "*.foo==.ad" stores ".ad" under ".foo"; a host with two stars splits into
            // three parts and is stored whole, and limit 2 keeps any later "==" inside the rule.
            if (host.startsWith("*")) {
                val parts = host.split("*")
                wildcardHostRules[if (parts.size == 2) parts[1] else host] = rule
            } else {
                hostRules[host] = rule
            }
        }
    }
}
