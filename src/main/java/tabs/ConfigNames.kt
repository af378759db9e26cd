package tabs

import app.config.AdFilterConfig
import app.config.AutoClickConfig
import app.config.ElementHidingRules

// The remote configuration under the names the tabs' element hiding uses
// (window.__firefox__.setElementHidingArray takes them in this order).

internal val AdFilterConfig.ruleMode: Int get() = intrusiveAdsLimit
internal val AdFilterConfig.ruleExtra: Int get() = childrenCountLimit
internal val AdFilterConfig.ruleDelay: Int get() = zIndexAdsLimit
internal val AdFilterConfig.ruleTimeout: String get() = exceptClassOrId
internal val AdFilterConfig.ruleLevel: String get() = exceptHost

internal val ElementHidingRules.globalFilters: String get() = allSiteRule
internal val ElementHidingRules.hostFilters: HashMap<String, String> get() = hostRules
/** Rules of a domain and its subdomains ("*.a.com" is stored as ".a.com"), keyed by the domain. */
internal val ElementHidingRules.domainFilters: Map<String, String> get() = wildcardHostRules.mapKeys { it.key.removePrefix(".") }

/** Per-host scripts sent to the page with the element hiding rules. */
internal val AutoClickConfig.byHost: HashMap<String, String> get() = configs
