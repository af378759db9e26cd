/*
 * Calls the wrapped callback with 1, whatever index it receives.
 */
package alook.browser

class ForwardOneCallback(private val callback: (Int) -> Unit) : (Int) -> Unit {
    override fun invoke(index: Int) {
        callback(1)
    }
}
