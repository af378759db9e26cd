package app.ui.util

/** The sizes and main-thread helpers under the name these callers use; it is alook.browser.Dimens. */
typealias Dimens = alook.browser.Dimens
