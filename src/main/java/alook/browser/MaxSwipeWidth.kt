package alook.browser

/** The width a page swipe is measured against (or the page area's, when narrower): the screen's. */
val maxSwipeWidth: Int get() = AppUtils.getAppContext().resources.displayMetrics.widthPixels
