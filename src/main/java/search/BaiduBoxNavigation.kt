/*
 * Holds the link target that parseBaiduBoxNavigation extracted and whether it opens in a new tab.
 */
package search

data class BaiduBoxNavigation(val url: String, val newTab: Boolean)
