package app.ui.util

/** The app-wide state under the name these callers use; it is alook.browser.AppUtils. */
typealias AppContext = alook.browser.AppUtils
