package alook.browser

/** The sizes and main-thread helpers under the name these callers use; it is Dimens. */
typealias UiUtils = Dimens
