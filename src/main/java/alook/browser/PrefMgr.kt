package alook.browser

/** The app's preferences under the name the page up/down bar uses; they are AppUtils'. */
typealias PrefMgr = AppUtils
