package alook.browser

/** The themed dialog and popup builders under the name these callers use; it is DarkTheme. */
typealias DialogUtils = DarkTheme
