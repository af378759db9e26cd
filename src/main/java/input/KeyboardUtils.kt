package input

/** The keyboard helpers under the name these screens import. */
typealias KeyboardUtils = keyboard.KeyboardUtils
