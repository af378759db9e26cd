/*
 * Ignores the given index and always passes 2 to the callback.
 */
package alook.browser

class OptionTwoCallback(private val callback: (Int) -> Unit) : Function1<Int, Unit> {
    override operator fun invoke(p1: Int) {
        chooseOptionTwo(p1)
    }

    fun chooseOptionTwo(index: Int) {
        callback(2)
    }
}
