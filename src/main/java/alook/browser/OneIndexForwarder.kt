/*
 * Calls its callback with 1, whatever value it receives.
 */
package alook.browser

class OneIndexForwarder(
    private val callback: (Int) -> Unit
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        callback(1)
    }
}
