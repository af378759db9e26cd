package core

/** The theme colours under the name these callers use; it is alook.browser.theme.ThemeColors. */
typealias ThemeColors = alook.browser.theme.ThemeColors
