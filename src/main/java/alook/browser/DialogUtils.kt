package alook.browser

/** The themed dialog and popup builders under the name these callers use; it is DarkTheme. */
typealias DialogUtils = DarkTheme

/** The same builders under the name the swipe-back hint uses. */
typealias AlertBuilderHelper = DarkTheme
