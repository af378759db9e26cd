package alook.browser.settings

import adblock.AutoUpdatePolicy
import app.data.SearchEngine

// The labels, icons and ids the ad-block and search engine pages show for a choice.
internal fun AutoUpdatePolicy.displayName(): String = label
internal fun SearchEngine.displayName(): String = name
internal fun SearchEngine.iconUrl(): String? = iconSource
internal fun SearchEngine.id(): String = uuid
