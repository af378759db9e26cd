/*
 * Declares a callback interface taking one Int and returning nothing.
 */
package alook.browser.theme

interface IntCallback {
    fun accept(value: Int)
}
