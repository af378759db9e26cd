/*
 * Calls its callback with 0, whatever value it receives.
 */
package alook.browser

class ZeroIndexForwarder(
    private val callback: (Int) -> Unit
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        callback(0)
    }
}
