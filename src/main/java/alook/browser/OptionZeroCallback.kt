/*
 * Ignores the given index and always passes 0 to the wrapped callback.
 */
package alook.browser

class OptionZeroCallback(private val callback: (Int) -> Unit) : Function1<Int, Unit> {
    override operator fun invoke(p1: Int) {
        chooseOptionZero(p1)
    }

    fun chooseOptionZero(index: Int) {
        callback(0)
    }
}
