package alook.browser

/** The marked-ads site list's row tap under the name that list uses (kind 1: open the site's entries). */
internal typealias ItemClickListener = PagerIndicatorView
