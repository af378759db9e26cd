package web

/** The tab list under the package the main screen's base imports it from. */
typealias TabManager = tabs.TabManager
