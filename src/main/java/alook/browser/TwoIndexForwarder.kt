/*
 * Calls its callback with 2, whatever value it receives.
 */
package alook.browser

class TwoIndexForwarder(
    private val callback: (Int) -> Unit
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        callback(2)
    }
}
