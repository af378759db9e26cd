package app.ui.util

/** The dark-mode state under the name these callers use; it is alook.browser.DarkTheme. */
typealias DarkModeManager = alook.browser.DarkTheme
