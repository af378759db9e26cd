package alook.browser

/** The app-wide state under the name many callers use; it is AppUtils. */
typealias AppContext = AppUtils
