package app.webview

/** The tab list under the package the bookmark actions import it from. */
typealias TabManager = tabs.TabManager
